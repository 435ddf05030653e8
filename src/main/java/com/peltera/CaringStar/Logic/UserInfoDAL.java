/*
 * Posts a UserInfoModel to UserInfo, then parses the stored answer into a UserInfoReturnModel,
 * which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.UserInfoModel;
import com.peltera.CaringStar.Model.UserInfoReturnModel;

public class UserInfoDAL extends BaseDAL {
	public String UserInfo(UserInfoModel model) {
		return post("UserInfo", model);
	}

	public UserInfoReturnModel returnUserInfoReturnModel() {
		return parse(UserInfoReturnModel.class);
	}
}
