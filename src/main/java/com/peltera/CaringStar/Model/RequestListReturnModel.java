/*
 * The request-list answer; Items starts as an empty list, so it needs no null check unless it is
 * replaced.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class RequestListReturnModel {
	public List<RequestListModel> Items = new ArrayList<RequestListModel>();
}
