/*
 * Posts an ExceptionTypeListRequestModel to ExceptionTypeList, then parses the stored answer into
 * an ExceptionTypeListReturnModel, which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ExceptionTypeListRequestModel;
import com.peltera.CaringStar.Model.ExceptionTypeListReturnModel;

public class ExceptionTypeListDAL extends BaseDAL {
	public String ExceptionTypeList(ExceptionTypeListRequestModel model) {
		return post("ExceptionTypeList", model);
	}

	public ExceptionTypeListReturnModel returnExceptionTypeListReturnModel() {
		return parse(ExceptionTypeListReturnModel.class);
	}
}
