/*
 * Posts a SendCommandModel to SendCommand and returns the raw answer.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.SendCommandModel;

public class SendCommandDAL extends BaseDAL {
	public String SendCommand(SendCommandModel model) {
		return post("SendCommand", model);
	}
}
