/*
 * Drives the add-device flow screen by screen in Robolectric against StubServer. The path is IMEI
 * entry on AddDeviceActivity, then the security code or relation screen, then the main screen or
 * the wait screen. Each test first logs in through the DAL, then checks what the screens leave in
 * the globalvariable preferences and which screen they open next. The last test covers the error
 * dialogs, including a server address that does not answer, set through a system property.
 */
package com.peltera.CaringStar;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.AddDeviceActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.SecurityCodeActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Logic.RequestListDAL;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Model.RequestListRequestModel;
import com.peltera.CaringStar.Util.Constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDeviceTest extends AppTestBase {

	/** Enters the IMEI on AddDevice's second tab and presses Next. */
	private AddDeviceActivity checkImei(String imei) {
		AddDeviceActivity add = start(AddDeviceActivity.class);
		click(add, R.id.Input_RelativeLayout);
		// The IMEI field is looked up only after the tab click, so the test waits until it exists
		// before typing.
		waitFor(() -> add.findViewById(R.id.IMEI_EditText) != null);
		type(add, R.id.IMEI_EditText, imei);
		click(add, R.id.Next_Button);
		return add;
	}

	/**
	 * Returns once the screen has asked to start another activity; peek leaves the intent in place
	 * for next() to take.
	 */
	private static void waitForScreen(android.app.Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void freeWatchByImeiThenRelationOpensTheMainScreen() {
		loginAs(BOB);
		AddDeviceActivity add = checkImei("865000000000003");
		waitForScreen(add);
		RoleActivity role = next(add, RoleActivity.class);
		// IMEI 865000000000003 resolves to device 3 with model S2, and the check asks for a phone
		// number as well as a relation.
		assertEquals(3, prefs().getInt("AddDeviceID", -1));
		assertEquals("865000000000003", prefs().getString("CheckIMEI", ""));
		assertEquals("S2", prefs().getString("CheckDeviceModel", ""));
		assertTrue(prefs().getBoolean("NeedPhone", false));
		type(role, R.id.Relation_EditText, "Father");
		type(role, R.id.Phone_EditText, "13900000000");
		click(role, R.id.Confirm_Button);
		waitForScreen(role);
		next(role, MainDrawerLayoutActivity.class);
		// Both screens of the flow close once the main screen opens.
		assertTrue(add.isFinishing() && role.isFinishing());
		// The values AddDevice kept under AddDeviceID, CheckIMEI and CheckDeviceModel end up as
		// the current DeviceID, IMEI and TypeValue.
		assertEquals(3, prefs().getInt("DeviceID", -1));
		assertEquals("865000000000003", prefs().getString("IMEI", ""));
		assertEquals("S2", prefs().getString("TypeValue", ""));
	}

	@Test
	public void watchWithAnAdminWaitsAndTheAdminSeesTheRequest() {
		loginAs(BOB);
		// IMEI 865000000000001 leads to the wait screen instead of the main screen after the
		// relation is confirmed.
		AddDeviceActivity add = checkImei("865000000000001");
		waitForScreen(add);
		RoleActivity role = next(add, RoleActivity.class);
		type(role, R.id.Relation_EditText, "Uncle");
		click(role, R.id.Confirm_Button);
		waitForScreen(role);
		next(role, WaitActivity.class);
		assertEquals("Role", prefs().getString("WaitFormMark", ""));

		// Logging in as ALICE overwrites the preferences, and her request list is then read
		// straight through RequestListDAL.
		loginAs(ALICE);
		RequestListRequestModel model = new RequestListRequestModel();
		model.UserId = prefs().getInt("UserID", -1);
		model.Token = prefs().getString("Access_Token", "");
		RequestListDAL dal = new RequestListDAL();
		dal.RequestList(model);
		boolean found = false;
		for (RequestListModel r : dal.returnRequestListReturnModel().Items) {
			// A match needs device 1, the relation BOB typed, and Status 0.
			found |= r.DeviceId == 1 && "Uncle".equals(r.RelationName) && r.Status == 0;
		}
		assertTrue("no pending request for the admin", found);
	}

	@Test
	public void securityCodeGuardsTheWatch() {
		loginAs(BOB);
		AddDeviceActivity add = checkImei("865000000000004");
		waitForScreen(add);
		// IMEI 865000000000004 opens the security-code screen, which shows the IMEI it is
		// checking.
		SecurityCodeActivity code = next(add, SecurityCodeActivity.class);
		assertEquals("IMEI: 865000000000004",
				((android.widget.TextView) code.findViewById(R.id.IMEI_TextView)).getText().toString());
		// A wrong code shows the failure dialog and keeps the screen open; 8888 then passes on to
		// RoleActivity.
		type(code, R.id.SecurityCode_EditText, "1234");
		click(code, R.id.Confirm_Button);
		waitForDialog(text(R.string.SecurityCode_Failure));
		type(code, R.id.SecurityCode_EditText, "8888");
		click(code, R.id.Confirm_Button);
		waitForScreen(code);
		next(code, RoleActivity.class);
		assertEquals(0, prefs().getInt("CheckIMEIState", -1));
	}

	@Test
	public void imeiCheckAndRelationErrors() {
		loginAs(ALICE);
		// Each checkImei starts a fresh AddDeviceActivity, so the dialogs for empty input, an
		// unknown IMEI and an IMEI already registered are checked one after another.
		checkImei("");
		waitForDialog(text(R.string.AddDevice_Tips_Empty));
		checkImei("865000000000099");
		waitForDialog(text(R.string.AddDevice_DeviceDoesNotExist));
		checkImei("865000000000001");
		waitForDialog(text(R.string.AddDevice_DeviceRegistered));
		String server = Constant.ServerURL();
		// Nothing answers on port 1 of this machine, so the check ends in the network-error
		// dialog; the old address is then put back so the relation steps reach StubServer again.
		setting("caringstar.server", "http://localhost:1/");
		checkImei("865000000000003");
		waitForDialog(text(R.string.app_NetworkError));
		setting("caringstar.server", server);

		// NeedPhone makes a RoleActivity started directly ask for the phone after the relation.
		prefs().edit().putBoolean("NeedPhone", true).commit();
		RoleActivity role = start(RoleActivity.class);
		click(role, R.id.Confirm_Button);
		waitForDialog(text(R.string.Role_Relation_Empty));
		type(role, R.id.Relation_EditText, "Aunt");
		click(role, R.id.Confirm_Button);
		waitForDialog(text(R.string.Role_Phone_Empty));
		// Neither error opens another screen.
		assertEquals(null, shadowOf(role).peekNextStartedActivity());
	}
}
