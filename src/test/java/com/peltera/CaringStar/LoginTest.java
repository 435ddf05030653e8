/*
 * Robolectric tests of the login screen. Each test types an account and password, clicks Login,
 * and waits until an activity has been started. They then check which screen opens and what the
 * login stored in preferences: the main screen for an account with watches or for a device IMEI,
 * the wait screen for an account without watches, and an error dialog for an unknown account or a
 * wrong password.
 */
package com.peltera.CaringStar;

import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.WaitActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

	private static String shown(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields before the click, and then returns at once without waiting for the server.
	 */
	private LoginActivity loginWith(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.Account_EditText, account);
		type(login, R.id.Password_EditText, password);
		click(login, R.id.Login_Button);
		return login;
	}

	@Test
	public void userWithWatchesOpensTheMainScreen() {
		LoginActivity login = loginWith(ALICE, PASSWORD);
		// The login answer is handled off the main thread, so the test waits until the next
		// activity has been started.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainDrawerLayoutActivity main = next(login, MainDrawerLayoutActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(ALICE, prefs().getString("LoginAccount", ""));
		// The device id is stored only once the main screen has loaded the first watch, so the
		// test waits for it.
		waitFor(() -> prefs().getInt("DeviceID", -1) == 1);
	}

	@Test
	public void launcherShowsTheVersionAndTheSavedAccount() {
		LoginActivity login = loginWith(ALICE, PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A second launch fills in the account and password saved by the earlier login, and shows
		// the app version.
		LoginActivity again = start(LoginActivity.class);
		assertEquals("Version 1.0.0", shown(again, R.id.Version_TextView));
		assertEquals(ALICE, shown(again, R.id.Account_EditText));
		assertEquals(PASSWORD, shown(again, R.id.Password_EditText));
	}

	@Test
	public void userWithoutWatchesWaits() {
		LoginActivity login = loginWith(BOB, PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, WaitActivity.class);
		// The wait screen is told through this preference that it was opened from login.
		assertEquals("Login", prefs().getString("WaitFormMark", ""));
	}

	@Test
	public void deviceAccountOpensTheMainScreen() {
		// Logging in with a device IMEI as the account is recorded as login type 1, and the device
		// id is set to that watch's id.
		LoginActivity login = loginWith("865000000000002", PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainDrawerLayoutActivity.class);
		assertEquals(1, prefs().getInt("LoginType", -1));
		assertEquals(2, prefs().getInt("DeviceID", -1));
	}

	@Test
	public void unknownAccountAndWrongPasswordAreRefused() {
		loginWith("13899999999", PASSWORD);
		waitForDialog(text(R.string.Login_AccountDoesNotExist));
		// Starts a new login screen for the second case, so that the first dialog does not affect
		// it.
		loginWith(ALICE, "wrong");
		waitForDialog(text(R.string.Login_Failure));
	}
}
