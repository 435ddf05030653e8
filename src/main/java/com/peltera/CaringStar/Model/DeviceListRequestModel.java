/*
 * Request body for DeviceList; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class DeviceListRequestModel {
	public int UserId;
	public int DeviceId;
	public int LoginType;
	public String Token;
}
