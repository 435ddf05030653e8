/*
 * Request body for ExceptionMessageList; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class ExceptionMessageListRequestModel {
	public int UserId;
	public String DataCode;
	public String Token;
}
