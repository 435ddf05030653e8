/*
 * One entry of DeviceListReturnModel.Items; if an answer omits the Commands key, the empty map
 * from the initializer remains.
 */
package com.peltera.CaringStar.Model;

import java.util.HashMap;
import java.util.Map;

public class DeviceListModel {
	public int DeviceId;
	public String DeviceName;
	public String SerialNumber;
	public String DeviceModel;
	/** CmdCode → the watch's current command value */
	public Map<String, String> Commands = new HashMap<String, String>();
}
