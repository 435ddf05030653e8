/*
 * Names a device, its token and a friend's IMEI for a friend-list call.
 */
package com.peltera.CaringStar.Model;

public class TouchMakeFriendListRequestModel {
	public int DeviceId;
	public String Token;
	public String FriendImei;
}
