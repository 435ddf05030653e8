/*
 * Parsed from ExceptionTypeList answers; Items stays empty when the key is absent.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class ExceptionTypeListReturnModel {
	public List<ExceptionTypeListModel> Items = new ArrayList<ExceptionTypeListModel>();
}
