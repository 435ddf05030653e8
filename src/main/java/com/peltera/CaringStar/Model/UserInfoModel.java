/*
 * A user's account record: id, token, names, email, cell phone and avatar.
 */
package com.peltera.CaringStar.Model;

public class UserInfoModel {
	public int UserId;
	public String Token;
	public String Username;
	public String LoginName;
	public String Email;
	public String CellPhone;
	public String Avatar;
}
