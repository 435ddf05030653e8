package com.peltera.CaringStar.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息：交给前台页面（ActivityMark）的广播
 * A pushed custom message becomes the broadcast of the screen in front: the wait screen gets
 * "AuthShare_Action" + package with the message under "Message", the request list
 * "RequestListRefresh_Action" + package; any other screen nothing.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String activityMark = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getString("ActivityMark", "");
		String packageName = new ToolsClass().GetPackageName(context);
		if (activityMark.equals("WaitActivity")) {
			Intent approval = new Intent("AuthShare_Action" + packageName);
			approval.putExtra("Message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			context.sendBroadcast(approval);
		} else if (activityMark.equals("RequestListActivity")) {
			context.sendBroadcast(new Intent("RequestListRefresh_Action" + packageName));
		}
	}
}
