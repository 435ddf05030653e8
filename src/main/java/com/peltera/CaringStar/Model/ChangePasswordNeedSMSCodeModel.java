/*
 * Request body for ChangePasswordNeedSMSCode; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class ChangePasswordNeedSMSCodeModel {
	public String LoginName;
	public String SMSCode;
	public String NewPass;
	public String Token;
}
