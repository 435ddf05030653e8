/*
 * Posts RequestList, then parses the stored answer into a RequestListReturnModel, which is null on
 * failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.RequestListRequestModel;
import com.peltera.CaringStar.Model.RequestListReturnModel;

public class RequestListDAL extends BaseDAL {
	public String RequestList(RequestListRequestModel model) {
		return post("RequestList", model);
	}

	public RequestListReturnModel returnRequestListReturnModel() {
		return parse(RequestListReturnModel.class);
	}
}
