/*
 * Posts to ValidateThirdModel; because it extends LoginDAL, it can also read LoginType and the
 * login models from that same answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;

public class ValidateThirdDAL extends LoginDAL {
	public String ValidateThirdModel(ValidateThirdModel model) {
		return post("ValidateThirdModel", model);
	}

	public ValidateThirdReturnModel returnValidateThirdReturnModel() {
		return parse(ValidateThirdReturnModel.class);
	}
}
