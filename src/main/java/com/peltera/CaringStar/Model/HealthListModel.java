/*
 * One health entry; each fragment reads its own fields from it, plus LastUpdate for the time it
 * shows.
 */
package com.peltera.CaringStar.Model;

public class HealthListModel {
	public int Heartbeat;
	public int Systolic;
	public int Diastolic;
	public double BloodSugar;
	public String SleepType;
	public int Minutes;
	public String LastUpdate;
}
