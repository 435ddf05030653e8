/*
 * Posts an AddDeviceModel to AddDevice; returnDeviceCount then reads DeviceCount from that answer,
 * or 0 when it is absent.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.AddDeviceModel;

public class AddDeviceDAL extends BaseDAL {
	public String AddDevice(AddDeviceModel model) {
		return post("AddDevice", model);
	}

	public int returnDeviceCount() {
		return intField("DeviceCount", 0);
	}
}
