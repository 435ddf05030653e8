/*
 * Posts a SendSMSCodeModel to SendSMSCode and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.SendSMSCodeModel;

public class SendSMSCodeDAL extends BaseDAL {
	public String SendSMSCode(SendSMSCodeModel model) {
		return post("SendSMSCode", model);
	}
}
