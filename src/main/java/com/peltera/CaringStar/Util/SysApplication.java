package com.peltera.CaringStar.Util;

import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: gives the running instance and turns push on for the logged-in account, or off.
 */
public class SysApplication extends Application {

	private static SysApplication instance;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Resumes push and binds it to the logged-in account: UserID for a user login, DeviceID for a
	 * device login.
	 */
	public void setPush() {
		SharedPreferences globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		String alias;
		if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_Device) {
			alias = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
		} else {
			alias = String.valueOf(globalVariablesp.getInt("UserID", -1));
		}
		JPushInterface.resumePush(getApplicationContext());
		JPushInterface.setAlias(getApplicationContext(), alias);
	}

	public void stopJPush() {
		JPushInterface.stopPush(getApplicationContext());
	}
}
