/*
 * Wraps one user record, reusing LoginUserInfoModel's nested ItemModel type.
 */
package com.peltera.CaringStar.Model;

public class RegisterUserModel {
	public LoginUserInfoModel.ItemModel User;
}
