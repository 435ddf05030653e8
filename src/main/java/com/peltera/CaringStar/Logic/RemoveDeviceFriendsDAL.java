/*
 * Posts a TouchMakeFriendListRequestModel to RemoveDeviceFriends and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.TouchMakeFriendListRequestModel;

public class RemoveDeviceFriendsDAL extends BaseDAL {
	public String RemoveDeviceFriends(TouchMakeFriendListRequestModel model) {
		return post("RemoveDeviceFriends", model);
	}
}
