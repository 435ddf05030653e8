/*
 * Posts a GetHealthModel to GetHealth, then parses the stored answer into a ReturnHealthListModel,
 * which is null on failure.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.GetHealthModel;
import com.peltera.CaringStar.Model.ReturnHealthListModel;

public class GetHealthDAL extends BaseDAL {
	public String GetHealth(GetHealthModel model) {
		return post("GetHealth", model);
	}

	public ReturnHealthListModel returnReturnHealthListModel() {
		return parse(ReturnHealthListModel.class);
	}
}
