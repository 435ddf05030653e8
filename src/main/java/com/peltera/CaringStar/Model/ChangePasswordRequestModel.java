/*
 * Request body for ChangePassword; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class ChangePasswordRequestModel {
	public int Id;
	public int LoginType;
	public String OldPass;
	public String NewPass;
	public String Token;
}
