/*
 * A command for a device: the target id, its model, a token, a command code and a parameter
 * string.
 */
package com.peltera.CaringStar.Model;

public class SendCommandModel {
	public int DeviceId;
	public String DeviceModel;
	public String Token;
	public String CmdCode;
	public String Params;
}
