/*
 * Request body for GetHealth; each field becomes a same-named JSON key.
 */
package com.peltera.CaringStar.Model;

public class GetHealthModel {
	public int DeviceId;
	public String Token;
	public String StartTime;
	public String EndTime;
}
