/*
 * Holds a user login's account data in one Item; AppTestBase reads its UserId and Username after a
 * user login.
 */
package com.peltera.CaringStar.Model;

public class LoginUserInfoModel {
	public ItemModel Item;

	public static class ItemModel {
		public int UserId;
		public String Username;
		public String LoginName;
		public String Avatar;
		public String CodeUrl;
		public String Email;
		public String Timezone;
		public int DeviceCount;
	}
}
