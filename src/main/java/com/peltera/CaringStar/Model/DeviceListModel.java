package com.peltera.CaringStar.Model;

public class DeviceListModel {
	public int DeviceId;
	public String DeviceName;
	public String SerialNumber;
	public String DeviceModel;
}
