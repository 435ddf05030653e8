/*
 * Posts RegisterNeedSMSCode, then parses the stored answer into a RegisterUserModel, which is null
 * on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.RegisterNeedSMSCodeModel;
import com.peltera.CaringStar.Model.RegisterUserModel;

public class RegisterNeedSMSCodeDAL extends BaseDAL {
	public String RegisterNeedSMSCode(RegisterNeedSMSCodeModel model) {
		return post("RegisterNeedSMSCode", model);
	}

	public RegisterUserModel returnRegisterUserModel() {
		return parse(RegisterUserModel.class);
	}
}
