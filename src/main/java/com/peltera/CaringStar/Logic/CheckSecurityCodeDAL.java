/*
 * Posts CheckSecurityCode; returnCheckState then reads CheckState from that answer, or -1 when it
 * is absent.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.CheckSecurityCodeModel;

public class CheckSecurityCodeDAL extends BaseDAL {
	public String CheckSecurityCode(CheckSecurityCodeModel model) {
		return post("CheckSecurityCode", model);
	}

	public int returnCheckState() {
		return intField("CheckState", -1);
	}
}
