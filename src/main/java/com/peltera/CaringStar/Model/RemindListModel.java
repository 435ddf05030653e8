package com.peltera.CaringStar.Model;

/**
 * One reminder's fields as strings; RemindMark starts empty rather than null.
 */
public class RemindListModel {
	public String RemindTime;
	public String Interval;
	public String Switch;
	public String RepeatSwitch;
	public String RemindMark = "";
}
