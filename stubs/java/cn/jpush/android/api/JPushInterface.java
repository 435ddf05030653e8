// Stand-in for the push library's JPushInterface: nothing is pushed; it keeps the alias and the
// stopped state in memory so they can be read back (getAlias, isPushStopped).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static String alias;
	private static boolean stopped;

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static String getAlias() {
		return alias;
	}
}
