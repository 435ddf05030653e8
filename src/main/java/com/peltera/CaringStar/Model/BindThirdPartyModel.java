/*
 * Request body for BindThirdParty; Gson sends each field under its own name.
 */
package com.peltera.CaringStar.Model;

public class BindThirdPartyModel {
	public String LoginName;
	public String Password;
	public String ThirdID;
	public int ThirdType;
	public String ThirdName;
	public String ThirdImg;
}
