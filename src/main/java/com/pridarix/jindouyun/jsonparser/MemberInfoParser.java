/*
 * Reads a member profile from the "result" object into one Member kept in a field, so repeated
 * calls on an instance update and return the same object. Scalar fields use opt* defaults when
 * absent (0 or an empty string). The "messageBucinesScope" and "styleList" arrays must be present:
 * if one is missing, the exception is caught and the member is returned with only the fields set
 * before it.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.domain.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberInfoParser extends MessageParser {
	private Member member = new Member();

	public Member getMember(String strJson) {
		try {
			JSONObject jsonObject = new JSONObject(strJson)
					.getJSONObject("result");

			member.setMemberType(jsonObject.optInt("memberType"));
			member.setArea(jsonObject.optString("area"));
			member.setMessageName(jsonObject.optString("messageName"));
			member.setMessageContact(jsonObject.optString("messageContact"));
			member.setProvince(jsonObject.optString("province"));

			member.setMessageSex(jsonObject.optInt("messageSex"));

			JSONArray jArray = jsonObject.getJSONArray("messageBucinesScope");
			List<String> scopeList = new ArrayList<String>();
			for (int i = 0; i < jArray.length(); i++) {
				// Each element is turned into text with toString, so a numeric scope entry becomes
				// its decimal string.
				scopeList.add(jArray.get(i).toString());
			}
			member.setMessageBucinesScope(scopeList);

			JSONArray json = jsonObject.getJSONArray("styleList");
			List<BaseData> styleList = new ArrayList<BaseData>();
			if (!json.equals("")) {

				for (int i = 0; i < json.length(); i++) {
					BaseData baseData = new BaseData();
					JSONObject jobject = (JSONObject) json.opt(i);
					baseData.setValue(jobject.getString("value"));
					baseData.setCode(jobject.getInt("code"));

					styleList.add(baseData);
				}

				// The style list is stored only after every item has parsed. If one item fails,
				// the member keeps its previous style list.
				member.setMessageStyle(styleList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return member;
	}

}
