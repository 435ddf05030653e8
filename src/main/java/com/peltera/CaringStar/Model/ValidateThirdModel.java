/*
 * Third-party check request: the user id, a ThirdID string and an int ThirdType.
 */
package com.peltera.CaringStar.Model;

public class ValidateThirdModel {
	public int UserID;
	public String ThirdID;
	public int ThirdType;
}
