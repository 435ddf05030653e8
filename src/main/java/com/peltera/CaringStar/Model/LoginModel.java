/*
 * Login request fields: the name and the password, both as plain strings.
 */
package com.peltera.CaringStar.Model;

public class LoginModel {
	public String Name;
	public String Pass;
}
