/*
 * Posts a BindThirdPartyModel to BindThirdParty and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.BindThirdPartyModel;

public class BindThirdPartyDAL extends BaseDAL {
	public String BindThirdParty(BindThirdPartyModel model) {
		return post("BindThirdParty", model);
	}
}
