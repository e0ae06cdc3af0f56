/*
 * Callback with a start signal and an end signal carrying an int tag.
 */
package com.pridarix.jindouyun.widget;

public interface NotifyListener {
	void start();

	void end(int tag);
}
