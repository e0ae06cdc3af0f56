package com.pridarix.jindouyun.jsonparser;

import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.ProductList;
import com.pridarix.jindouyun.domain.Product_type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProductListViewParser extends MemberParser {

	public List<ProductList> getProductList(String json) {
		List<ProductList> list = new ArrayList<ProductList>();

		JSONTokener tokener = new JSONTokener(json);
		JSONObject personObject;
		try {
			personObject = (JSONObject) tokener.nextValue();
			JSONArray jsonArray = personObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json2 = (JSONObject) jsonArray.get(i);
				ProductList p = new ProductList();
				// "id" is required. If it is missing, parsing stops and the products already read
				// are kept.
				p.setId(json2.getString("id"));

				// isNull is true for both an absent key and a JSON null, so such fields stay unset
				// instead of holding the text "null".
				if (!json2.isNull("product_name")) {
					p.setProduct_name(json2.getString("product_name"));
				}
				if (!json2.isNull("model")) {
					p.setModel(json2.getString("model"));
				}
				if (!json2.isNull("width")) {
					p.setWidth(json2.getString("width"));
				}
				if (!json2.isNull("height")) {
					p.setHeight(json2.getString("height"));
				}
				if (!json2.isNull("depth")) {
					p.setDepth(json2.getString("depth"));
				}
				if (!json2.isNull("producing_area")) {
					p.setProducingArea(json2.getString("producing_area"));
				}

				if (!json2.isNull("material")) {
					p.setMaterial(json2.getString("material"));
				}

				if (!json2.isNull("product_type")) {
					Product_type pt = new Product_type();

					// When present and not null, "product_type" must be an object, or parsing
					// stops here.
					JSONObject j = json2.getJSONObject("product_type");

					if (!j.isNull("value")) {
						pt.setValue(j.getString("value"));
					}
					if (!j.isNull("code")) {
						pt.setCode(j.getString("code"));
					}

					p.setProduct_type(pt);
				}

				if (!json2.isNull("period")) {
					p.setPeriod(json2.getString("period"));
				}
				if (!json2.isNull("address")) {
					p.setAddress(json2.getString("address"));
				}
				if (!json2.isNull("mobile")) {
					p.setMobile(json2.getString("mobile"));
				}

				// Only city names are filled in, and ids and parent ids keep their defaults. The
				// list is set only when "city" is present, otherwise the product's city stays
				// unset.
				List<City> listCity = new ArrayList<City>();

				if (!json2.isNull("city")) {

					JSONArray j3 = json2.getJSONArray("city");

					for (int k = 0; k < j3.length(); k++) {

						City city = new City();
						// toString turns numeric entries into text too.
						city.setCityName(j3.get(k).toString());

						listCity.add(city);
					}

					p.setCity(listCity);
				}

				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
