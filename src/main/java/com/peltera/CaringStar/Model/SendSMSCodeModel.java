/*
 * Asks for an SMS code to be sent to Phone, with VildateSence as an int.
 */
package com.peltera.CaringStar.Model;

public class SendSMSCodeModel {
	public String Phone;
	public int VildateSence;
}
