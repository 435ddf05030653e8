/*
 * Robolectric tests of the main drawer screen. They cover the wait screen that turns into the main
 * screen when a request is agreed through push, the choice of the current watch from preferences
 * or a dialog, and each drawer menu entry with the screen it starts. They also cover the address
 * picked in the search screen being shown back on the main screen. Changes made by another phone
 * are performed through DAL calls with a fresh token from login.
 */
package com.peltera.CaringStar;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.AddDeviceActivity;
import com.peltera.CaringStar.Activity.CommandSendHtmlActivity;
import com.peltera.CaringStar.Activity.ExceptionTypeListActivity;
import com.peltera.CaringStar.Activity.HealthActivity;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.PersonalCenterActivity;
import com.peltera.CaringStar.Activity.RemindListActivity;
import com.peltera.CaringStar.Activity.RequestListActivity;
import com.peltera.CaringStar.Activity.SearchAddressActivity;
import com.peltera.CaringStar.Activity.StealthPeriodListActivity;
import com.peltera.CaringStar.Activity.TouchMakeFriendActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Model.SendCommandModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

	private static String shown(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private MainDrawerLayoutActivity loadedMain() {
		MainDrawerLayoutActivity main = start(MainDrawerLayoutActivity.class);
		// The device label starts with its prefix text only after the device list has loaded, so
		// this waits for that load.
		waitFor(() -> shown(main, R.id.Device_TextView).startsWith(text(R.string.MainDrawer_Device)));
		return main;
	}

	@Test
	public void agreedRequestIsPushedToTheWaitScreen() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.Account_EditText, BOB);
		type(login, R.id.Password_EditText, PASSWORD);
		click(login, R.id.Login_Button);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// BOB has no watch at this point, so his login ends on the wait screen.
		WaitActivity wait = next(login, WaitActivity.class);
		// Alice agrees to Bob's request for Watch One on her phone
		RequestListModel request = new RequestListModel();
		request.RequestId = 1;
		request.TypeId = 1;
		request.Token = login(ALICE, PASSWORD).returnAccessToken();
		// Agreeing through the DAL as ALICE is what pushes the notice to BOB's open wait screen.
		new ProcessDAL().Process(request);
		waitFor(() -> text(R.string.Wait_EnterMonitor).equals(shown(wait, R.id.Jump_Button)));
		assertEquals("Your request to follow Watch One was agreed", shown(wait, R.id.WaitTips_TextView));
		click(wait, R.id.Jump_Button);
		MainDrawerLayoutActivity main = next(wait, MainDrawerLayoutActivity.class);
		// Going on to the main screen finishes both the login screen and the wait screen.
		assertTrue(login.isFinishing() && wait.isFinishing());
		waitFor(() -> "Watch: Watch One".equals(shown(main, R.id.Device_TextView)));
	}

	@Test
	public void mainScreenKeepsTheStoredWatchElseTheFirst() {
		loginAs(ALICE);
		// Device id 5 is one of ALICE's watches, so the screen keeps it. Id 4 is not one of them,
		// so the next load falls back to the first watch, id 1.
		prefs().edit().putInt("DeviceID", 5).commit();
		MainDrawerLayoutActivity main = loadedMain();
		assertEquals("Watch: Watch Five", shown(main, R.id.Device_TextView));
		assertEquals("865000000000005", prefs().getString("IMEI", ""));
		assertEquals("S1", prefs().getString("TypeValue", ""));

		prefs().edit().putInt("DeviceID", 4).commit();
		loadedMain();
		assertEquals(1, prefs().getInt("DeviceID", -1));
		assertEquals("865000000000001", prefs().getString("IMEI", ""));
	}

	@Test
	public void choosingAWatchMakesItAndItsCommandsCurrent() {
		loginAs(ALICE);
		MainDrawerLayoutActivity main = loadedMain();
		click(main, R.id.Device_TextView);
		// Item 2 is the third watch in the chooser dialog, Watch Five.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> "Watch: Watch Five".equals(shown(main, R.id.Device_TextView)));
		assertEquals(5, prefs().getInt("DeviceID", -1));
		assertEquals("", prefs().getString("1006CmdValue", ""));
		// another phone changes Watch One's 1006 value meanwhile
		SendCommandModel command = new SendCommandModel();
		command.DeviceId = 1;
		command.Token = login(ALICE, PASSWORD).returnAccessToken();
		command.CmdCode = "1006";
		command.Params = "1,09:00,10:30,12345,1,,,,,,,,,,,,";
		// Changes the 1006 value of Watch One on the server while Watch Five is current. Choosing
		// Watch One again must reload its commands instead of keeping stale preferences.
		new SendCommandDAL().SendCommand(command);
		click(main, R.id.Device_TextView);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "Watch: Watch One".equals(shown(main, R.id.Device_TextView)));
		assertEquals(1, prefs().getInt("DeviceID", -1));
		assertEquals("0", prefs().getString("TotalSwitch", ""));
		assertEquals(command.Params, prefs().getString("1006CmdValue", ""));
		((ListView) main.findViewById(R.id.Menu_ListView)).performItemClick(null, 9, 9);
		StealthPeriodListActivity periods = next(main, StealthPeriodListActivity.class);
		ListView rows = ((PullToRefreshListView) periods.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.StealthPeriod_Time_TextView)).getText().toString().startsWith("09:00 – 10:30"));
	}

	@Test
	public void menuOpensEachScreen() {
		loginAs(ALICE);
		MainDrawerLayoutActivity main = loadedMain();
		ListView menu = (ListView) main.findViewById(R.id.Menu_ListView);
		// Eleven entries, in menu order. Positions 9 and 10 both open the period list.
		Class<?>[] screens = {PersonalCenterActivity.class, HealthActivity.class, RequestListActivity.class,
				TouchMakeFriendActivity.class, ExceptionTypeListActivity.class, AddDeviceActivity.class,
				RemindListActivity.class, SearchAddressActivity.class, CommandSendHtmlActivity.class,
				StealthPeriodListActivity.class, StealthPeriodListActivity.class};
		String[] menuNames = main.getResources().getStringArray(R.array.MainDrawer_Menu);
		String[] codes = main.getResources().getStringArray(R.array.Command_Codes);
		String[] names = main.getResources().getStringArray(R.array.Command_Names);
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(null, i, i);
			// Position 7, the address search, is started for a result, so it is read from the
			// for-result queue instead of the plain one.
			Intent started = i == 7 ? shadowOf(main).getNextStartedActivityForResult().intent
					: shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// the last entry walked is the second command
		assertEquals(codes[1], prefs().getString("CmdCode", ""));
		assertEquals(names[1], prefs().getString("CommandName", ""));
		// Removes the code first, so the length check below proves the click at position 8 wrote
		// it again.
		prefs().edit().remove("CmdCode").commit();
		menu.performItemClick(null, 8, 8);
		assertEquals(menuNames[8], prefs().getString("CommandName", ""));
		assertTrue(prefs().getString("CmdCode", "").length() > 0);
	}

	@Test
	public void chosenPlaceIsShownOnTheMainScreen() {
		loginAs(ALICE);
		MainDrawerLayoutActivity main = loadedMain();
		((ListView) main.findViewById(R.id.Menu_ListView)).performItemClick(null, 7, 7);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Builds the search screen from the intent the main screen sent, so its result matches
		// that request.
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, request.intent).setup().get();
		type(search, R.id.AearchAddress_Address_et, "Central Station");
		ListView places = (ListView) search.findViewById(R.id.AearchAddress_Address_list);
		// The suggestions come back asynchronously after typing, so the test waits for at least
		// one row.
		waitFor(() -> places.getAdapter().getCount() > 0);
		places.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// Hands the search screen's result code and intent back to the main screen by hand, so
		// that its result handler runs.
		shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("Central Station", shown(main, R.id.Address_TextView));
	}
}
