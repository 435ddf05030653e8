/*
 * Target of SearchAddressDAL.returnBaiduAddressInfo; Gson fills result from the answer's "result"
 * array, each entry carrying a nested lat/lng Location.
 */
package com.peltera.CaringStar.Model;

import java.io.Serializable;
import java.util.List;

public class BaiduAddressReturnModel {
	public List<BaiduAddressInfo> result;

	public static class BaiduAddressInfo implements Serializable {
		public String name;
		public String city;
		public String district;
		public String uid;
		public Location location;
	}

	public static class Location implements Serializable {
		public double lat;
		public double lng;
	}
}
