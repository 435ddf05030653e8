/*
 * Request body for GetStepsForDay; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class GetStepsForDayModel {
	public String Imei;
	public String Token;
	public String StartDate;
	public String EndDate;
}
