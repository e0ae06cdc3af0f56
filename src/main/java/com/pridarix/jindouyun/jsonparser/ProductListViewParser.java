/*
 * Turns a "result" array into ProductList objects and builds a new list on every call. Only "id"
 * is required. Every other field is copied only when present and non-null, and otherwise keeps its
 * default. A nested "product_type" object becomes a Product_type with optional value and code, and
 * a "city" array of names becomes City objects.
 */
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
		JSONObject rootObject;
		try {
			// If the root is not a JSON object, this cast throws ClassCastException, which is not
			// caught here.
			rootObject = (JSONObject) tokener.nextValue();
			JSONArray jsonArray = rootObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject productObject = (JSONObject) jsonArray.get(i);
				ProductList p = new ProductList();
				// A product without "id" throws JSONException, ending the whole parse. The
				// products already added are still returned.
				p.setId(productObject.getString("id"));

				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case skips the setter.
				if (!productObject.isNull("product_name")) {
					p.setProduct_name(productObject.getString("product_name"));
				}
				if (!productObject.isNull("model")) {
					p.setModel(productObject.getString("model"));
				}
				if (!productObject.isNull("width")) {
					p.setWidth(productObject.getString("width"));
				}
				if (!productObject.isNull("height")) {
					p.setHeight(productObject.getString("height"));
				}
				if (!productObject.isNull("depth")) {
					p.setDepth(productObject.getString("depth"));
				}
				if (!productObject.isNull("producing_area")) {
					p.setProducingArea(productObject.getString("producing_area"));
				}

				if (!productObject.isNull("material")) {
					p.setMaterial(productObject.getString("material"));
				}

				if (!productObject.isNull("product_type")) {
					Product_type pt = new Product_type();

					// If "product_type" is present but is not an object, for example a string,
					// this throws and aborts the parse.
					JSONObject typeObject = productObject.getJSONObject("product_type");

					if (!typeObject.isNull("value")) {
						pt.setValue(typeObject.getString("value"));
					}
					if (!typeObject.isNull("code")) {
						pt.setCode(typeObject.getString("code"));
					}

					p.setProduct_type(pt);
				}

				if (!productObject.isNull("period")) {
					p.setPeriod(productObject.getString("period"));
				}
				if (!productObject.isNull("address")) {
					p.setAddress(productObject.getString("address"));
				}
				if (!productObject.isNull("mobile")) {
					p.setMobile(productObject.getString("mobile"));
				}

				// Each product gets its own list. setCity is called only when "city" is present,
				// so products without it keep their default city value.
				List<City> listCity = new ArrayList<City>();

				if (!productObject.isNull("city")) {

					JSONArray cityArray = productObject.getJSONArray("city");

					for (int k = 0; k < cityArray.length(); k++) {

						City city = new City();
						// Only the name is set, from each element's toString, so id and parent id
						// stay at their defaults. For example, ["A","B"] becomes two City objects.
						city.setCityName(cityArray.get(k).toString());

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
