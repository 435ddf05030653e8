/*
 * Request body for CheckDevice; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class CheckDeviceModel {
	public String SerialNumber;
	public int UserId;
	public String Token;
}
