/*
 * The property lookups run on every call, so changing caringstar.server mid-run, as AddDeviceTest
 * does, affects every later ServerURL call.
 */
package com.peltera.CaringStar.Util;

/**
 * Server states, login types and the server addresses (settings: system properties
 * caringstar.server and caringstar.place).
 */
public class Constant {
	/**
	 * Boxed Integer constants: compare them with equals or unbox them first, since == between two
	 * Integer objects compares identity and values such as 1000 lie outside the small-value cache.
	 */
	public static final Integer State_0 = 0;
	public static final Integer State_100 = 100;
	public static final Integer State_1000 = 1000;
	public static final Integer State_1001 = 1001;
	public static final Integer State_1004 = 1004;
	public static final Integer State_1101 = 1101;
	public static final Integer State_1102 = 1102;
	public static final Integer State_1105 = 1105;
	public static final Integer State_1106 = 1106;
	public static final Integer State_1107 = 1107;
	public static final Integer State_1501 = 1501;
	public static final Integer State_1702 = 1702;
	public static final Integer State_1800 = 1800;
	public static final Integer State_1801 = 1801;
	public static final Integer State_1802 = 1802;
	public static final Integer State_2001 = 2001;
	public static final Integer State_3800 = 3800;
	public static final Integer State_3900 = 3900;

	/**
	 * Stored under the LoginType preference; SysApplication picks DeviceID or UserID as the push
	 * alias from it and treats a missing value as a user login.
	 */
	public static final int LoginType_User = 0;
	public static final int LoginType_Device = 1;

	public static String ServerURL() {
		return System.getProperty("caringstar.server", "http://localhost:8686/");
	}

	public static String PlaceURL() {
		return System.getProperty("caringstar.place", "http://localhost:8686/place/v2/suggestion");
	}
}
