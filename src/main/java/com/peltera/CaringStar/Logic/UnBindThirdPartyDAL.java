/*
 * Posts a ValidateThirdModel to UnBindThirdParty and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ValidateThirdModel;

public class UnBindThirdPartyDAL extends BaseDAL {
	public String UnBindThirdParty(ValidateThirdModel model) {
		return post("UnBindThirdParty", model);
	}
}
