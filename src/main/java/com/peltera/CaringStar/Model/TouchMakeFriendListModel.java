/*
 * One friend entry: an IMEI, a name and a creation time, all strings.
 */
package com.peltera.CaringStar.Model;

public class TouchMakeFriendListModel {
	public String IMEI;
	public String Name;
	public String CreateTime;
}
