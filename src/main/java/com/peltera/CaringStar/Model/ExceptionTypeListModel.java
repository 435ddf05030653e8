/*
 * One entry of ExceptionTypeListReturnModel.Items, filled from same-named JSON keys.
 */
package com.peltera.CaringStar.Model;

public class ExceptionTypeListModel {
	public String DataCode;
	public String Exception;
	public int Count;
}
