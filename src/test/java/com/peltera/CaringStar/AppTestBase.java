package com.peltera.CaringStar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the screens in Robolectric against the backend stand-in, reset to its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String ALICE = "13800000001", BOB = "13800000002", PASSWORD = "123456";

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
	}

	private final Map<String, String> settings = new HashMap<String, String>();

	@After
	public void stopPush() {
		JPushInterface.stopPush(null);
	}

	@After
	public void restoreSettings() {
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			if (setting.getValue() == null) {
				System.clearProperty(setting.getKey());
			} else {
				System.setProperty(setting.getKey(), setting.getValue());
			}
		}
	}

	/** Points a setting (a system property) elsewhere until the test ends. */
	protected void setting(String name, String value) {
		if (!settings.containsKey(name)) {
			settings.put(name, System.getProperty(name));
		}
		System.setProperty(name, value);
	}

	/** A server on this machine that takes requests and answers none; closing it fails them. */
	protected static ServerSocket silentServer() throws IOException {
		return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	protected static String url(ServerSocket server) {
		return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/";
	}

	/** The task a screen keeps in the named field. */
	protected static AsyncTask<?, ?, ?> task(Activity activity, String field) throws Exception {
		Field task = activity.getClass().getDeclaredField(field);
		task.setAccessible(true);
		return (AsyncTask<?, ?, ?>) task.get(activity);
	}

	/** A login through the DAL, as another phone would make it (this app's preferences stay as they are). */
	protected static LoginDAL login(String name, String password) {
		LoginModel model = new LoginModel();
		model.Name = name;
		model.Pass = password;
		LoginDAL dal = new LoginDAL();
		dal.Login(model);
		return dal;
	}

	protected SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	/** Logs in through the DAL and keeps what the login screen keeps for the screens behind it. */
	protected void loginAs(String name) {
		LoginDAL dal = login(name, PASSWORD);
		assertEquals(0, dal.returnState());
		SharedPreferences.Editor editor = prefs().edit().putInt("LoginType", dal.returnloginType())
				.putString("Access_Token", dal.returnAccessToken());
		if (dal.returnloginType() == 0) {
			editor.putInt("UserID", dal.returnLoginUserInfoModel().Item.UserId).putString("UserName", dal.returnLoginUserInfoModel().Item.Username);
		} else {
			editor.putInt("DeviceID", dal.returnLoginDeviceInfoModel().Item.DeviceId);
		}
		editor.commit();
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that the given one asked for, and checks its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background calls answer meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Waits for the icon-and-text dialog with this text. */
	protected static void waitForDialog(String expected) {
		waitFor(() -> expected.equals(dialogText()));
	}

	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View text = dialog == null ? null : dialog.findViewById(R.id.toast_dialog_text);
		return text == null ? null : ((TextView) text).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void clickInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}
}
