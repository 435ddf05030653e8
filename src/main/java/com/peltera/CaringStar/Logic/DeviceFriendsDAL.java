/*
 * Posts a TouchMakeFriendListRequestModel to DeviceFriends, then parses the stored answer into a
 * TouchMakeFriendListReturnModel, which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.TouchMakeFriendListRequestModel;
import com.peltera.CaringStar.Model.TouchMakeFriendListReturnModel;

public class DeviceFriendsDAL extends BaseDAL {
	public String DeviceFriends(TouchMakeFriendListRequestModel model) {
		return post("DeviceFriends", model);
	}

	public TouchMakeFriendListReturnModel returnTouchMakeFriendListReturnModel() {
		return parse(TouchMakeFriendListReturnModel.class);
	}
}
