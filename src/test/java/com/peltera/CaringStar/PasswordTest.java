/*
 * Robolectric tests for finding a forgotten password with an SMS code and for changing the
 * password from the personal center. Success is checked by logging in on a separate path with the
 * old and new passwords and comparing the returned states. The failure cases must leave the old
 * password working. Changing the password returns to login, finishes the open screens and stops
 * push.
 */
package com.peltera.CaringStar;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.ChangePasswordActivity;
import com.peltera.CaringStar.Activity.FindPasswordActivity;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.PersonalCenterActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestBase {
	/**
	 * The new password used in every test.
	 */
	private static final String NEW = "654321";

	private static int loginState(String name, String password) {
		// A state of 0 is what a working password returns here. After a change, the old password
		// returns 1003.
		return login(name, password).returnState();
	}

	private static FindPasswordActivity findPassword(String phone, String code) {
		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, R.id.UserName_EditText, phone);
		// The SMS code is typed into the field with this id.
		type(find, R.id.Email_EditText, code);
		type(find, R.id.Password_EditText, NEW);
		type(find, R.id.PasswordAgain_EditText, NEW);
		return find;
	}

	@Test
	public void findPasswordWithAnSmsCodeThenLogInWithTheNewOne() {
		FindPasswordActivity find = findPassword(ALICE, "");
		click(find, R.id.Send_Tv);
		waitForDialog(text(R.string.SendSuccess));
		// Reads the code the stub server recorded for this phone, then types it into the code
		// field before submitting.
		type(find, R.id.Email_EditText, StubServer.lastSmsCode(ALICE));
		click(find, R.id.FindPassword_Button);
		waitForDialog(text(R.string.FindPassword_Success));
		assertEquals(0, loginState(ALICE, NEW));
		assertEquals(1003, loginState(ALICE, PASSWORD));
	}

	@Test
	public void findPasswordRefusesAWrongCodeAndAnUnknownPhone() {
		click(findPassword(ALICE, "000000"), R.id.FindPassword_Button);
		waitForDialog(text(R.string.FindPassword_Failure));
		click(findPassword("13899999999", ""), R.id.Send_Tv);
		waitForDialog("Phone number not registered");
		// Neither failed attempt changed the password.
		assertEquals(0, loginState(ALICE, PASSWORD));
	}

	private static ChangePasswordActivity changePassword(String old, String again) {
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		type(change, R.id.OldPassword_EditText, old);
		type(change, R.id.NewPassword_EditText, NEW);
		type(change, R.id.ConfirmPassword_EditText, again);
		click(change, R.id.ChangePassword_Button);
		return change;
	}

	@Test
	public void changingThePasswordReturnsToLogin() {
		loginAs(ALICE);
		// Starts push first, so that the stopped state checked later comes from the password
		// change.
		JPushInterface.resumePush(null);
		MainDrawerLayoutActivity main = start(MainDrawerLayoutActivity.class);
		PersonalCenterActivity center = start(PersonalCenterActivity.class);
		ChangePasswordActivity change = changePassword(PASSWORD, NEW);
		waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
		next(change, LoginActivity.class);
		// The change finishes the password, personal center and main screens, and opens login.
		assertTrue(change.isFinishing() && center.isFinishing() && main.isFinishing());
		assertTrue(JPushInterface.isPushStopped(change));
		assertEquals(1003, loginState(ALICE, PASSWORD));
		assertEquals(0, loginState(ALICE, NEW));
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordAndUnequalNewOnes() {
		loginAs(ALICE);
		changePassword("wrong", NEW);
		waitForDialog(text(R.string.ChangePassword_OldPasswordError));
		// The confirmation differs from NEW by one digit, which the screen refuses.
		changePassword(PASSWORD, "654322");
		waitForDialog(text(R.string.ChangePassword_Tips_ConfirmPasswordError));
		// The old password still works after both refusals.
		assertEquals(0, loginState(ALICE, PASSWORD));
	}
}
