// Stand-in for the push library's JPushInterface: while push is resumed and an alias is set, one
// daemon thread asks the backend stand-in about once a second for that alias's waiting messages
// (setting caringstar.push, default http://localhost:8686/push, "?alias=") and delivers each on the
// main thread to the application's package as the library's custom-message broadcast
// (ACTION_MESSAGE_RECEIVED, the text under EXTRA_MESSAGE). stopPush ends the thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static String alias;
	private static boolean stopped;
	private static Context context;
	private static Thread poller;

	public static synchronized void resumePush(Context newContext) {
		stopped = false;
		context = newContext;
		startPolling();
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
		if (poller != null) {
			poller.interrupt();
			poller = null;
		}
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static synchronized void setAlias(Context newContext, String newAlias) {
		context = newContext;
		alias = newAlias;
		startPolling();
	}

	private static void startPolling() {
		if (stopped || alias == null || poller != null) {
			return;
		}
		poller = new Thread(new Runnable() {
			public void run() {
				poll();
			}
		});
		poller.setDaemon(true);
		poller.start();
	}

	private static void poll() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		while (true) {
			final Context target;
			String polledAlias;
			synchronized (JPushInterface.class) {
				if (poller != Thread.currentThread()) {
					return;
				}
				target = context;
				polledAlias = alias;
			}
			for (final String message : fetch(polledAlias)) {
				mainHandler.post(new Runnable() {
					public void run() {
						Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
						intent.addCategory(target.getPackageName());
						intent.setPackage(target.getPackageName());
						intent.putExtra(EXTRA_MESSAGE, message);
						target.sendBroadcast(intent);
					}
				});
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The alias's waiting messages, each handed out once; none when the backend cannot be reached. */
	private static String[] fetch(String alias) {
		String url = System.getProperty("caringstar.push", "http://localhost:8686/push") + "?alias="
				+ URLEncoder.encode(alias, StandardCharsets.UTF_8);
		try (InputStream in = new URL(url).openStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), String[].class);
		} catch (Exception e) {
			return new String[0];
		}
	}
}
