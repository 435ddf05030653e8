/*
 * Answer holding one ThirdParty record (its type, name, id and image), null until set.
 */
package com.peltera.CaringStar.Model;

public class ValidateThirdReturnModel {
	public ThirdPartyModel ThirdParty;

	public static class ThirdPartyModel {
		public int ThirdType;
		public String ThirdName;
		public String ThirdID;
		public String ThirdImg;
	}
}
