/*
 * Converts a "result" array of code/value objects into a new Education list on every call. Because
 * it extends MemberParser, it also inherits getMember and the status readers.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.Education;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EducationParser extends MemberParser {

	public List<Education> getEducation(String json) {
		List<Education> list = new ArrayList<Education>();

		JSONTokener tokener = new JSONTokener(json);
		JSONObject rootObject;
		try {
			// If the root is not a JSON object, this cast throws ClassCastException, which is not
			// a JSONException and so reaches the caller.
			rootObject = (JSONObject) tokener.nextValue();
			JSONArray jsonArray = rootObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = (JSONObject) jsonArray.get(i);
				Education p = new Education();
				p.setCode(itemObject.getString("code"));
				p.setValue(itemObject.getString("value"));

				list.add(p);
			}
		} catch (JSONException e) {
			// A JSONException stops the loop, and the items parsed before it are still returned.
			e.printStackTrace();
		}

		return list;
	}

}
