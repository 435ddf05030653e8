/*
 * One period's fields, all strings: StarTime, EndTime, Week, Switch and Interval.
 */
package com.peltera.CaringStar.Model;

public class StealthPeriodListModel {
	public String StarTime;
	public String EndTime;
	public String Week;
	public String Switch;
	public String Interval;
}
