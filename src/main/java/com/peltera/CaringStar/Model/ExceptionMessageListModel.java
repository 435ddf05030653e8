/*
 * One entry of ExceptionMessageListReturnModel.Items, filled from same-named JSON keys.
 */
package com.peltera.CaringStar.Model;

public class ExceptionMessageListModel {
	public String Message;
	public String CreateTime;
}
