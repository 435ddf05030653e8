/*
 * Plain data holder: one Item carrying a device's id, name, login name and time zone.
 */
package com.peltera.CaringStar.Model;

public class LoginDeviceInfoModel {
	public ItemModel Item;

	public static class ItemModel {
		public int DeviceId;
		public String DeviceName;
		public String LoginName;
		public String Timezone;
	}
}
