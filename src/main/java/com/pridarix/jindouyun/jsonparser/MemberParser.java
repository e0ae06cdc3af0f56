/*
 * Parses a login response's "result" object into a Member kept in a field. "accountId" and
 * "sessionId" are required: if either is missing, the member is returned partly filled.
 * "memberType" and "mobile" fall back to opt* defaults.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.Member;

import java.util.List;

import org.json.JSONObject;

public class MemberParser extends MessageParser {
	private Member member = new Member();
	private List<Member> memberList;

	public Member getMember(String strJson) {
		try {
			JSONObject jsonObject = new JSONObject(strJson)
					.getJSONObject("result");
			member.setAccountId(jsonObject.getInt("accountId"));
			member.setSessionId(jsonObject.getString("sessionId"));
			member.setMemberType(jsonObject.optInt("memberType"));
			member.setMobile(jsonObject.optString("mobile"));

			// Only the text "1" sets complete to true, and any other value, such as "0", sets it
			// to false. A missing "complete" throws before either branch runs, so the field keeps
			// its earlier value.
			if (jsonObject.getString("complete").equals("1")) {
				member.setComplete(true);
			} else {
				member.setComplete(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return member;
	}

}
