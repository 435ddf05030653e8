/*
 * Posts CheckDevice, then reads from that answer DeviceId (-1 if absent), DeviceModel ("" if
 * absent) and NeedPhone (false if absent).
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.CheckDeviceModel;

public class CheckDeviceDAL extends BaseDAL {
	public String CheckDevice(CheckDeviceModel model) {
		return post("CheckDevice", model);
	}

	public int returnDeviceId() {
		return intField("DeviceId", -1);
	}

	public String returnDeviceModel() {
		return stringField("DeviceModel");
	}

	public boolean returnNeedPhone() {
		return field("NeedPhone") != null && field("NeedPhone").getAsBoolean();
	}
}
