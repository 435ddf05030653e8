/*
 * Posts a ChangePasswordNeedSMSCodeModel to ChangePasswordNeedSMSCode and returns the raw answer
 * or the sentinel.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ChangePasswordNeedSMSCodeModel;

public class ChangePasswordNeedSMSCodeDAL extends BaseDAL {
	public String ChangePasswordNeedSMSCode(ChangePasswordNeedSMSCodeModel model) {
		return post("ChangePasswordNeedSMSCode", model);
	}
}
