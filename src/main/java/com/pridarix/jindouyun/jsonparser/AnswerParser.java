/*
 * Adds nothing to MessageParser and only exposes the inherited status, result and message readers.
 */
package com.pridarix.jindouyun.jsonparser;

public class AnswerParser extends MessageParser {
}
