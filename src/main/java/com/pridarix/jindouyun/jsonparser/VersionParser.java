/*
 * Reads update information from a "result" object into a single Version, returned inside a list.
 * The list holds one entry on success and is empty if any of the five keys is missing.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionParser extends MessageParser {

	public List<Version> areaGetVersion(String json) {
		List<Version> list = new ArrayList<Version>();

		JSONTokener jsonTokener = new JSONTokener(json);
		JSONObject jsonObject;
		try {
			// If the root is not a JSON object, this cast throws ClassCastException, which reaches
			// the caller because only JSONException is caught.
			jsonObject = (JSONObject) jsonTokener.nextValue();

			// "result" is a single object, not an array
			Version resultEntity = new Version();

			JSONObject resultObject = jsonObject.getJSONObject("result");
			resultEntity.setName(resultObject.getString("name"));
			resultEntity.setVersion(resultObject.getString("version"));
			resultEntity.setUrl(resultObject.getString("url"));
			resultEntity.setIsUpdate(resultObject.getString("isUpdate"));
			resultEntity.setDetail(resultObject.getString("detail"));

			// The entity is added only after all five fields have been read, so a JSONException
			// leaves the list empty rather than holding a partly filled entry.
			list.add(resultEntity);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
