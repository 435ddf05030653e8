/*
 * Posts a ChangePasswordRequestModel to ChangePassword and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ChangePasswordRequestModel;

public class ChangePasswordDAL extends BaseDAL {
	public String ChangePassword(ChangePasswordRequestModel model) {
		return post("ChangePassword", model);
	}
}
