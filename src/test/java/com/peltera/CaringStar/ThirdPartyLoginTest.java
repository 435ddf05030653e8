/*
 * Tests signing in with a third-party identity and binding it to an account. thirdLogin sets a
 * platform account with UMShareAPI.setAccount and clicks that platform's image on the login
 * screen; resetAccounts clears both platforms after each test. thirdIdentity writes an identity to
 * preferences as if sign-in had just happened. oldAccount and newAccount fill the binding screen's
 * pager pages, and validatedUser then asks the backend which user the identity logs in as.
 */
package com.peltera.CaringStar;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.BindingAccountActivity;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.PersonalCenterActivity;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends AppTestBase {
	/**
	 * The phone newAccount registers; the tests expect it to become user 3.
	 */
	private static final String NEW_PHONE = "13900000009";

	@After
	public void resetAccounts() {
		// Clearing both accounts stops one test's identity from answering another test's sign-in.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
	}

	/** Signs in on the platform behind this image with an identity whose id (unionid or uid) is given. */
	private LoginActivity thirdLogin(SHARE_MEDIA platform, int image, String id) {
		Map<String, String> account = new HashMap<String, String>();
		// The same id is put under both unionid and uid.
		account.put("screen_name", "wx");
		account.put("name", "wx");
		account.put("unionid", id);
		account.put("uid", id);
		account.put("headimgurl", "");
		account.put("profile_image_url", "");
		UMShareAPI.setAccount(platform, account);
		LoginActivity login = start(LoginActivity.class);
		click(login, image);
		// Waits only until the login screen starts some activity; callers check which one with
		// next.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	@Test
	public void boundIdentityLogsInAndUnboundOneIsSentToBinding() {
		LoginActivity login = start(LoginActivity.class);
		// With no QQ account set, clicking its image must start nothing.
		click(login, R.id.login_qq_img);
		// Pending main-thread work is run first, so any posted start would already have happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());

		next(thirdLogin(SHARE_MEDIA.WEIXIN, R.id.login_wechat_img, "wx-union-1"), MainDrawerLayoutActivity.class);
		assertEquals(1, prefs().getInt("ThirdType", -1));
		assertEquals("wx-union-1", prefs().getString("ThirdID", ""));
		// The stored third-party name comes from the backend, not from the platform's screen_name,
		// which is wx.
		assertEquals("Alice W", prefs().getString("ThirdName", ""));
		// wx-union-1 is bound to user 1.
		assertEquals(1, prefs().getInt("UserID", -1));

		// An identity the backend does not know leads to the binding screen instead.
		next(thirdLogin(SHARE_MEDIA.WEIXIN, R.id.login_wechat_img, "wx-new"), BindingAccountActivity.class);
	}

	@Test
	public void identityOfADeviceAccountOpensTheMainScreen() {
		next(thirdLogin(SHARE_MEDIA.QQ, R.id.login_qq_img, "qq-uid-2"), MainDrawerLayoutActivity.class);
		// The QQ identity belongs to a device account: LoginType 1 and DeviceID 2 are saved, and
		// ThirdType is 2.
		assertEquals(1, prefs().getInt("LoginType", -1));
		assertEquals(2, prefs().getInt("DeviceID", -1));
		assertEquals(2, prefs().getInt("ThirdType", -1));
		PersonalCenterActivity center = start(PersonalCenterActivity.class);
		// For this login type too, unbinding from the personal center, confirmed without typing,
		// returns to the login screen.
		click(center, R.id.Binding_RelativeLayout);
		clickInPopup(R.id.Confirm_TextView);
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		next(center, LoginActivity.class);
	}

	private void thirdIdentity(String id) {
		// Writes a ThirdType 1 identity with name and an empty image, as if sign-in had just led
		// to the binding screen.
		prefs().edit().putString("ThirdID", id).putInt("ThirdType", 1).putString("ThirdName", "New W").putString("ThirdImg", "").commit();
	}

	/** The pager's page holding this button. */
	private static View page(BindingAccountActivity binding, int button) {
		// Finds the page by looking for the button inside each child of the pager; throws
		// AssertionError if no child has it.
		ViewGroup pager = binding.findViewById(R.id.AddDevice_ViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(button) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page");
	}

	private static void set(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private static BindingAccountActivity oldAccount(String account, String password) {
		BindingAccountActivity binding = start(BindingAccountActivity.class);
		// The old-account page is the one holding Binding_Button.
		View old = page(binding, R.id.Binding_Button);
		set(old, R.id.Account_EditText, account);
		set(old, R.id.Password_EditText, password);
		old.findViewById(R.id.Binding_Button).performClick();
		return binding;
	}

	private static BindingAccountActivity newAccount(String password, String again) {
		BindingAccountActivity binding = start(BindingAccountActivity.class);
		// Input_RelativeLayout is clicked first to reach the registration page.
		click(binding, R.id.Input_RelativeLayout);
		View page = page(binding, R.id.Register_Button);
		set(page, R.id.UserName_EditText, NEW_PHONE);
		// Requests an SMS code for NEW_PHONE and waits for the success dialog before reading the
		// code back.
		page.findViewById(R.id.Send_Tv).performClick();
		waitForDialog(text(R.string.SendSuccess));
		set(page, R.id.Email_EditText, StubServer.lastSmsCode(NEW_PHONE));
		set(page, R.id.Password_EditText, password);
		set(page, R.id.PasswordAgain_EditText, again);
		page.findViewById(R.id.Register_Button).performClick();
		return binding;
	}

	/** The user the backend logs this WeChat identity in as. */
	private static int validatedUser(String id) {
		ValidateThirdModel model = new ValidateThirdModel();
		model.ThirdID = id;
		model.ThirdType = 1;
		ValidateThirdDAL dal = new ValidateThirdDAL();
		dal.ValidateThirdModel(model);
		// Fails the test unless the backend reports state 0, before the user id is read.
		assertEquals(0, dal.returnState());
		return dal.returnLoginUserInfoModel().Item.UserId;
	}

	@Test
	public void identityBindsToAnOldAndToANewAccount() {
		thirdIdentity("wx-bob");
		BindingAccountActivity old = oldAccount(BOB, PASSWORD);
		// The binding screen finishing marks success.
		waitFor(old::isFinishing);
		assertEquals(BOB, prefs().getString("LoginAccount", ""));
		// wx-bob now logs in as user 2, the user bound through BOB's account.
		assertEquals(2, validatedUser("wx-bob"));

		thirdIdentity("wx-new");
		// Registers the new account and binds the identity in the same step; it then logs in as
		// user 3.
		BindingAccountActivity fresh = newAccount(PASSWORD, PASSWORD);
		waitFor(fresh::isFinishing);
		assertEquals(NEW_PHONE, prefs().getString("LoginAccount", ""));
		assertEquals(3, validatedUser("wx-new"));
	}

	@Test
	public void bindingRefusesUnknownAccountsWrongPasswordsAndUnequalPasswords() {
		thirdIdentity("wx-new");
		// The expected refusals are: an unregistered phone as an unknown account, a wrong password
		// with Binding_Failure, and unequal passwords with the mismatch tip.
		oldAccount("13899999999", PASSWORD);
		waitForDialog(text(R.string.Login_AccountDoesNotExist));
		oldAccount(BOB, "wrong");
		waitForDialog(text(R.string.Binding_Failure));
		newAccount(PASSWORD, "654321");
		waitForDialog(text(R.string.Register_PasswordError_Tips));
	}
}
