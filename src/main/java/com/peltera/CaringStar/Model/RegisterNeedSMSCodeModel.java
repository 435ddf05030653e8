/*
 * Registration fields: the user name, login name, SMS code and password, all as strings.
 */
package com.peltera.CaringStar.Model;

public class RegisterNeedSMSCodeModel {
	public String Username;
	public String LoginName;
	public String SMSCode;
	public String Password;
}
