/*
 * Posts DeviceList, then parses the stored answer into a DeviceListReturnModel, which is null when
 * no answer came or the JSON is malformed.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Model.DeviceListReturnModel;

public class DeviceListDAL extends BaseDAL {
	public String DeviceList(DeviceListRequestModel model) {
		return post("DeviceList", model);
	}

	public DeviceListReturnModel returnDeviceListReturnModel() {
		return parse(DeviceListReturnModel.class);
	}
}
