/*
 * Builds City lists from region JSON whose "result" array holds provinces, each with "id", "name"
 * and a nested "city" array of "areaId"/"areaName" objects. getCityList flattens these into one
 * list in which each province is followed by its areas, and getProvinceList keeps only the
 * provinces. Both methods append to the same field, so repeated or mixed calls on one instance
 * accumulate entries.
 */
package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser{
	
	private List<City> cityList = new ArrayList<City>();

	public List<City> getCityList(String strJson) {
		try {
			JSONArray jsonArray = new JSONObject(strJson).getJSONArray("result");
			
 			for (int i = 0; i < jsonArray.length(); i++) {
 				JSONObject jobject = (JSONObject) jsonArray.opt(i);
 				
 				City city = new City();
 				
 				//parentid
 				city.setCityId(jobject.getInt("id"));
 				// Each nested area keeps this id as its parent. For example, province 11 with two
 				// areas yields [11 (parent 0), areaA (parent 11), areaB (parent 11)].
 				int parentId = jobject.getInt("id");
 				
 				//name
 				city.setCityName(jobject.getString("name"));
 				city.setParentId(0);
 				
 				cityList.add(city);
 				//"city":
 				{
 					// A province without a "city" array throws here. That ends the whole parse,
 					// and only the entries added so far are returned.
 					JSONArray jsonArr = jobject.getJSONArray("city");
		 			for (int j = 0; j < jsonArr.length(); j++) {
		 				City area = new City();
		 				JSONObject jo = (JSONObject) jsonArr.opt(j);
		 				area.setCityId(jo.getInt("areaId"));
		 				area.setCityName(jo.getString("areaName"));
		 				area.setParentId(parentId);
		 				
		 				cityList.add(area);
		 			}
 				}
 				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityList;
	}

	public List<City> getProvinceList(String strJson) {
		try {
			JSONArray jsonArray = new JSONObject(strJson).getJSONArray("result");

 			for (int i = 0; i < jsonArray.length(); i++) {
 				JSONObject jobject = (JSONObject) jsonArray.opt(i);
 				
 				City city = new City();
 				
 				//parentid
 				city.setCityId(jobject.getInt("id"));
 				
 				//name
 				city.setCityName(jobject.getString("name"));
 				// A parent id of 0 marks a top-level entry, which is how provinces are told apart
 				// from areas in the flattened list.
 				city.setParentId(0);
 				
 				cityList.add(city);
 				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityList;
	}
}
