/*
 * Posts Login and reads the one stored answer three ways: LoginType (-1 if absent), plus a
 * user-info model and a device-info model, both parsed from the same JSON.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;

public class LoginDAL extends BaseDAL {
	public String Login(LoginModel model) {
		return post("Login", model);
	}

	public int returnloginType() {
		return intField("LoginType", -1);
	}

	public LoginUserInfoModel returnLoginUserInfoModel() {
		return parse(LoginUserInfoModel.class);
	}

	public LoginDeviceInfoModel returnLoginDeviceInfoModel() {
		return parse(LoginDeviceInfoModel.class);
	}
}
