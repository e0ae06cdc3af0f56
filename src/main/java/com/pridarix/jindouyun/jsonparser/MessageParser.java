/*
 * Base for the response parsers. Each method parses the whole string again and reads one top-level
 * key: "status", "result" or "message". On any failure it returns 0 for status and null for the
 * text readers.
 */
package com.pridarix.jindouyun.jsonparser;

import org.json.JSONObject;

public class MessageParser{
	public int getStatus(String strJson){
		int status = 0;
		try {
			// A status of 0 is returned both when the server sends 0 and when parsing fails, so
			// callers cannot tell these cases apart.
			status = new JSONObject(strJson).getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	public String getResult(String strJson){
		String result = null;
		try {
			result = new JSONObject(strJson).getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getMessagetxt(String strJson){
		String result = null;
		try {
			result = new JSONObject(strJson).getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
