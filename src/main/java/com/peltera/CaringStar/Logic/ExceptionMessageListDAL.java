/*
 * Posts an ExceptionMessageListRequestModel to ExceptionMessageList, then parses the stored answer
 * into an ExceptionMessageListReturnModel, which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ExceptionMessageListRequestModel;
import com.peltera.CaringStar.Model.ExceptionMessageListReturnModel;

public class ExceptionMessageListDAL extends BaseDAL {
	public String ExceptionMessageList(ExceptionMessageListRequestModel model) {
		return post("ExceptionMessageList", model);
	}

	public ExceptionMessageListReturnModel returnExceptionMessageListReturnModel() {
		return parse(ExceptionMessageListReturnModel.class);
	}
}
