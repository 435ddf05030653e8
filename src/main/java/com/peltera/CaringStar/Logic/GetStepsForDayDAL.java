/*
 * Posts a GetStepsForDayModel to GetStepsForDay, then parses the stored answer into a
 * ReturnGetStepsForDayModel, which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.GetStepsForDayModel;
import com.peltera.CaringStar.Model.ReturnGetStepsForDayModel;

public class GetStepsForDayDAL extends BaseDAL {
	public String GetStepsForDay(GetStepsForDayModel model) {
		return post("GetStepsForDay", model);
	}

	public ReturnGetStepsForDayModel returnGetStepsForDayModel() {
		return parse(ReturnGetStepsForDayModel.class);
	}
}
