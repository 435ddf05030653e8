/*
 * Parsed from DeviceList answers; Items stays an empty list when the key is absent.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class DeviceListReturnModel {
	public List<DeviceListModel> Items = new ArrayList<DeviceListModel>();
}
