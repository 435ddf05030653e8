/*
 * Parsed from ExceptionMessageList answers; Items stays empty when the key is absent.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class ExceptionMessageListReturnModel {
	public List<ExceptionMessageListModel> Items = new ArrayList<ExceptionMessageListModel>();
}
