/*
 * Answer wrapper that holds one UserInfoModel under UserInfo, null until set.
 */
package com.peltera.CaringStar.Model;

public class UserInfoReturnModel {
	public UserInfoModel UserInfo;
}
