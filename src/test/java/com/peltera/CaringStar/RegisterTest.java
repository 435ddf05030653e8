/*
 * Exercises registration by phone and SMS code. register fills the phone, code, password and
 * repeated-password fields and presses the title bar's right button. Each test then checks the
 * next screen, the saved preferences or the dialog that refuses the input. The code goes into
 * Email_EditText and is read back with StubServer.lastSmsCode after a send.
 */
package com.peltera.CaringStar;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.AddDeviceActivity;
import com.peltera.CaringStar.Activity.FindPasswordActivity;
import com.peltera.CaringStar.Activity.RegisterActivity;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13900000009";

	/**
	 * Starts a new screen on each call, so a failed attempt leaves nothing behind for the next
	 * one.
	 */
	private static RegisterActivity register(String phone, String code, String password, String again) {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.UserName_EditText, phone);
		type(register, R.id.Email_EditText, code);
		type(register, R.id.Password_EditText, password);
		type(register, R.id.PasswordAgain_EditText, again);
		click(register, R.id.main_title_button_right);
		return register;
	}

	@Test
	public void registeringWithAnSmsCodeOpensAddDevice() {
		// The code is requested on a separate screen; the screen that registers only needs the
		// code that was sent.
		RegisterActivity form = start(RegisterActivity.class);
		type(form, R.id.UserName_EditText, PHONE);
		click(form, R.id.Send_Tv);
		waitForDialog(text(R.string.SendSuccess));
		RegisterActivity register = register(PHONE, StubServer.lastSmsCode(PHONE), PASSWORD, PASSWORD);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		next(register, AddDeviceActivity.class);
		assertEquals(PHONE, prefs().getString("LoginAccount", ""));
		// After registering, the login password is saved as empty rather than as the typed one,
		// and the new user gets id 3.
		assertEquals("", prefs().getString("LoginPassword", null));
		assertEquals(3, prefs().getInt("UserID", -1));
		// The new phone is then logged in with loginAs.
		loginAs(PHONE);
	}

	@Test
	public void registerRefusesEmptyFieldsUnequalPasswordsWrongCodesAndTakenPhones() {
		// The rejections are tried in this order, each on a fresh screen: empty phone, empty code,
		// unequal passwords, wrong code.
		register("", "1", PASSWORD, PASSWORD);
		waitForDialog(text(R.string.Register_UserName_Empty));
		register(PHONE, "", PASSWORD, PASSWORD);
		waitForDialog(text(R.string.Register_Email_Empty));
		register(PHONE, "1", PASSWORD, "654321");
		waitForDialog(text(R.string.Register_PasswordError_Tips));
		register(PHONE, "000000", PASSWORD, PASSWORD);
		waitForDialog(text(R.string.Register_Error));

		RegisterActivity taken = start(RegisterActivity.class);
		type(taken, R.id.UserName_EditText, ALICE);
		click(taken, R.id.Send_Tv);
		waitForDialog("Phone number already registered");
		// a code Alice can get (through Find password) does not register her phone again
		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, R.id.UserName_EditText, ALICE);
		click(find, R.id.Send_Tv);
		waitForDialog(text(R.string.SendSuccess));
		register(ALICE, StubServer.lastSmsCode(ALICE), PASSWORD, PASSWORD);
		// Even a valid code for ALICE's phone is refused with the existing-user-name message.
		waitForDialog(text(R.string.Register_UserNameExist));
	}
}
