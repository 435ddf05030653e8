/*
 * Health data in four groups (heart, sleep, blood pressure and blood sugar), each a list of
 * HealthListModel rows that starts empty rather than null.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class ReturnHealthListModel {
	public List<HealthListModel> HeartItems = new ArrayList<HealthListModel>();
	public List<HealthListModel> SleepItems = new ArrayList<HealthListModel>();
	public List<HealthListModel> BloodPressureItems = new ArrayList<HealthListModel>();
	public List<HealthListModel> BloodSugarItems = new ArrayList<HealthListModel>();
}
