/*
 * Sends a GET to the place-search URL and keeps the answer in result like the other DALs. Its
 * status and model readers take the JSON text as an argument instead of reading result.
 */
package com.peltera.CaringStar.Logic;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.peltera.CaringStar.Model.BaiduAddressReturnModel;
import com.peltera.CaringStar.Util.Constant;

import java.net.URLEncoder;

/**
 * Place suggestions for a typed address; "NetWorkErr" when no answer came.
 */
public class SearchAddressDAL extends BaseDAL {
	public String SearchAddress(String query) {
		try {
			// URLEncoder turns "a b" into "a+b"; an encoding failure also ends as null.
			result = request(Constant.PlaceURL() + "?query=" + URLEncoder.encode(query, "UTF-8") + "&output=json", null);
		} catch (Exception e) {
			result = null;
		}
		return result == null ? "NetWorkErr" : result;
	}

	public String returnStatus(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject().get("status").getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	public BaiduAddressReturnModel returnBaiduAddressInfo(String json) {
		return new Gson().fromJson(json, BaiduAddressReturnModel.class);
	}
}
