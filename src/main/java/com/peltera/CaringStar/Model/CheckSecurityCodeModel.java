/*
 * Request body for CheckSecurityCode; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class CheckSecurityCodeModel {
	public int UserId;
	public int DeviceId;
	public String SecurityCode;
	public String Token;
}
