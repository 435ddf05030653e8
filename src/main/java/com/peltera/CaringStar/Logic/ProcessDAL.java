/*
 * Posts a RequestListModel to Process and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.RequestListModel;

public class ProcessDAL extends BaseDAL {
	public String Process(RequestListModel model) {
		return post("Process", model);
	}
}
