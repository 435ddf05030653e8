/*
 * Request body for AddDevice; Gson sends each public field under its own name.
 */
package com.peltera.CaringStar.Model;

public class AddDeviceModel {
	public int UserId;
	public int DeviceId;
	public String RelationName;
	public String Phone;
	public String Token;
}
