/*
 * Posts a UserInfoModel to EditUserInfo and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.UserInfoModel;

public class EditUserInfoDAL extends BaseDAL {
	public String EditUserInfo(UserInfoModel model) {
		return post("EditUserInfo", model);
	}
}
