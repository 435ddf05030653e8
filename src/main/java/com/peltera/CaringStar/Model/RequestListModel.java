package com.peltera.CaringStar.Model;

/**
 * One request row; AddDeviceTest finds a pending request by its DeviceId, its RelationName and a
 * Status of 0.
 */
public class RequestListModel {
	public int RequestId;
	public int DeviceId;
	public String DeviceName;
	public String ApplicantName;
	public String RelationName;
	public String CreateTime;
	public int Status;
	public int TypeId;
	public String Token;
}
