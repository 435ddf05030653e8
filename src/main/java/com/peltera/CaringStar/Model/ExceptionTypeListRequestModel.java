/*
 * Request body for ExceptionTypeList; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class ExceptionTypeListRequestModel {
	public int UserId;
	public String Token;
}
