/*
 * Parses code/value pairs from server JSON into BaseData objects. getBaseData reads them from a
 * top-level "result" array, and getMeInfo reads them from "result.styleList". Both methods append
 * to one shared field list, so calling either method again on the same instance returns the
 * earlier entries as well.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDataParser extends MessageParser {

	private List<BaseData> baseDataList = new ArrayList<BaseData>();

	public List<BaseData> getBaseData(String strJson) {

		try {
			JSONArray jsonArray = new JSONObject(strJson)
					.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				BaseData baseData = new BaseData();
				JSONObject jobject = (JSONObject) jsonArray.opt(i);
				baseData.setCode(jobject.getInt("code"));
				baseData.setValue(jobject.getString("value"));
				baseDataList.add(baseData);
			}
		} catch (Exception e) {
			// Any failure ends the loop, such as a missing key or a "code" that is not an integer.
			// Items added before the failure stay in the list and are returned.
			e.printStackTrace();
		}

		return baseDataList;
	}

	public List<BaseData> getMeInfo(String strJson) {
		try {
			// Here "result" must be an object that holds a "styleList" array, unlike getBaseData,
			// where "result" is the array itself.
			JSONArray jsonArray = new JSONObject(strJson)
					.getJSONObject("result").getJSONArray("styleList");

			for (int i = 0; i < jsonArray.length(); i++) {
				BaseData baseData = new BaseData();
				JSONObject jobject = (JSONObject) jsonArray.opt(i);
				baseData.setCode(jobject.getInt("code"));
				baseData.setValue(jobject.getString("value"));
				baseDataList.add(baseData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return baseDataList;
	}
}
