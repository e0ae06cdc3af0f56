/*
 * Converts a "result" array into Provider objects, each with its own style list taken from a
 * nested "styleList". Results are appended to a field list, so reusing an instance accumulates
 * providers. Scalar fields use opt* defaults, but "styleList" is required for each provider.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.domain.Provider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProviderParser extends MessageParser {

	private List<Provider> providerList = new ArrayList<Provider>();

	public List<Provider> getProvider(String strJson) {

		try {
			JSONArray jsonArray = new JSONObject(strJson)
					.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				Provider provider = new Provider();
				JSONObject jobject = (JSONObject) jsonArray.opt(i);
				provider.settAccountId(jobject.optInt("tAccountId"));
				provider.setArea(jobject.optString("area"));
				provider.setProvince(jobject.optString("province"));
				provider.setMessageAvatar(jobject.optString("messageAvatar"));
				provider.setMessageName(jobject.optString("messageName"));
				provider.setMessageMobile(jobject.optString("messageMobile"));
				// Business scope is read here as a single string, whereas MemberInfoParser reads
				// the same key as an array of strings.
				provider.setMessageBucinesScope(jobject
						.optString("messageBucinesScope"));

				{/* 再遍历"styleList" */
					// A provider without "styleList" throws here, before it is added. Parsing
					// stops, and earlier providers are kept.
					JSONArray styleArray = jobject.getJSONArray("styleList");
					List<BaseData> baseList = new ArrayList<BaseData>();
					for (int j = 0; j < styleArray.length(); j++) {
						JSONObject styleObject = (JSONObject) styleArray.get(j);
						BaseData baseData = new BaseData();
						baseData.setValue(styleObject.optString("value"));
						// optInt yields 0 when "code" is missing or cannot be read as a number.
						baseData.setCode(styleObject.optInt("code"));
						baseList.add(baseData);
					}
					provider.setStyleList(baseList);
				}

				providerList.add(provider);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return providerList;
	}

}
