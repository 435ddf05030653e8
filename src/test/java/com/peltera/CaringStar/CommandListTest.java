/*
 * Tests the period and reminder list screens, which edit a command value stored in preferences
 * under the code plus "CmdValue". Adding, editing or deleting an entry sends the new value to
 * StubServer, and the tests pause and resume the list to see the saved state. openList logs in as
 * ALICE and seeds the device, model S1, command code and stored value. The row helpers read the
 * pull-to-refresh list, whose data rows start at position 1. Cases cover four codes' value
 * formats, the count limit, an empty field, a send that fails, the reminder list and the web
 * command page.
 */
package com.peltera.CaringStar;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.CommandSendHtmlActivity;
import com.peltera.CaringStar.Activity.RemindListActivity;
import com.peltera.CaringStar.Activity.StealthPeriodListActivity;
import com.peltera.CaringStar.Activity.StealthPeriodSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommandListTest extends AppTestBase {

	/**
	 * TotalSwitch and the code's stored value are seeded before the screen is built; the
	 * controller is returned so a test can pause and resume the list.
	 */
	private ActivityController<StealthPeriodListActivity> openList(int device, String code, String value) {
		loginAs(ALICE);
		prefs().edit().putInt("DeviceID", device).putString("TypeValue", "S1").putString("CmdCode", code)
				.putString("CommandName", "Periods").putString("TotalSwitch", "1").putString(code + "CmdValue", value).commit();
		return Robolectric.buildActivity(StealthPeriodListActivity.class).setup();
	}

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static int rows(android.app.Activity a) {
		ListView lv = list(a);
		// The adapter count includes the ListView's header and footer views, so they are
		// subtracted to count entries only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The texts a row shows (data rows start at 1). */
	private static String row(android.app.Activity a, int position) {
		// The row view is built fresh from the adapter, so it reflects the data at the time of the
		// call.
		return texts(list(a).getAdapter().getView(position, null, list(a)));
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			// Texts are joined in tree order with a "|" after each, giving for example "08:00 –
			// 12:00|..." for a period row.
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Fills the fields the setting screen shows, switch on, and saves. */
	private static void fillAndSave(StealthPeriodSettingActivity s) {
		// ids and values pair by index; only fields whose parent row is visible are filled,
		// because each code's setting screen shows a different subset.
		int[] ids = { R.id.StartTime_EditText, R.id.EndTime_EditText, R.id.Week_EditText, R.id.Interval_EditText, R.id.RemindTime_EditText, R.id.RemindMark_EditText };
		String[] values = { "08:00", "12:00", "12345", "30", "08:00", "pill" };
		for (int i = 0; i < ids.length; i++) {
			if (((View) s.findViewById(ids[i]).getParent()).getVisibility() == View.VISIBLE) {
				type(s, ids[i], values[i]);
			}
		}
		((CheckBox) s.findViewById(R.id.Switch_CheckBox)).setChecked(true);
		save(s);
	}

	private static void save(StealthPeriodSettingActivity s) {
		click(s, R.id.main_title_button_right);
		// Finishing is the sign that the save went through; when the send fails the screen stays
		// open, as countLimitEmptyFieldAndOfflineWatch shows.
		waitFor(s::isFinishing);
	}

	private static void deleteFirst(android.app.Activity a) {
		// The long-click listener is called directly at position 1, the first data row, and the
		// popup's confirm button is then clicked.
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
		clickInPopup(R.id.Confirm_TextView);
	}

	@Test
	public void addEditAndDeleteAPeriod() {
		ActivityController<StealthPeriodListActivity> controller = openList(1, "1006", "");
		StealthPeriodListActivity list = controller.get();
		click(list, R.id.main_title_button_right);
		fillAndSave(next(list, StealthPeriodSettingActivity.class));
		// The value has 17 comma-separated fields: the leading 1, then the period's start, end,
		// days and switch, then 12 empty fields.
		assertEquals("1,08:00,12:00,12345,1,,,,,,,,,,,,", StubServer.commandParams(1, "1006"));
		// Pausing and resuming makes the list show what was saved.
		controller.pause().resume();
		assertEquals(1, rows(list));
		assertTrue(row(list, 1), row(list, 1).startsWith("08:00 – 12:00|"));

		// Clicking row 1 opens the setting screen filled with that period, so only the end time
		// needs to change.
		list(list).performItemClick(null, 1, 1);
		StealthPeriodSettingActivity edit = next(list, StealthPeriodSettingActivity.class);
		assertEquals("12:00", ((TextView) edit.findViewById(R.id.EndTime_EditText)).getText().toString());
		type(edit, R.id.EndTime_EditText, "13:00");
		save(edit);
		assertEquals("1,08:00,13:00,12345,1,,,,,,,,,,,,", StubServer.commandParams(1, "1006"));
		controller.pause().resume();
		assertTrue(row(list, 1).startsWith("08:00 – 13:00|"));

		deleteFirst(list);
		// Deleting leaves every field but the leading 1 empty, so the test waits for the stored
		// value rather than for the screen.
		waitFor(() -> prefs().getString("1006CmdValue", "").equals("1,,,,,,,,,,,,,,,,"));
		assertEquals("1,,,,,,,,,,,,,,,,", StubServer.commandParams(1, "1006"));
		assertEquals(0, rows(list));
	}

	/** Each code's format: the stored entry is listed, an added one is sent after it, deleting the first sends the rest. */
	@Test
	public void eachFormatIsReadSentAndDeleted() {
		// Columns are the code, the stored value, the entry fillAndSave adds in that code's
		// format, and the prefix kept after deleting the first entry. For example, 1209 starts as
		// "1,06:00,07:00,67,0,60", the add sends that value plus "," plus
		// "08:00,12:00,12345,1,30", and the delete leaves "1,08:00,12:00,12345,1,30".
		String[][] cases = { // code, stored, added entry, leading flag
				{ "1209", "1,06:00,07:00,67,0,60", "08:00,12:00,12345,1,30", "1," },
				{ "1808", "06:00,07:00,0", "08:00,12:00,1", "" },
				{ "2753", "0,06:00,67", "1,08:00,12345", "" },
				{ "2606", "1,06:00,60,1,1,wake", "08:00,30,1,0,pill", "1," } };
		for (String[] c : cases) {
			// Each pass calls openList again, which logs in anew and overwrites the preferences
			// for the next code.
			ActivityController<StealthPeriodListActivity> controller = openList(1, c[0], c[1]);
			StealthPeriodListActivity list = controller.get();
			assertEquals(c[0], 1, rows(list));
			// The stored entry starts at 06:00 and the added one at 08:00, so the start time shows
			// which row is which.
			assertTrue(c[0] + row(list, 1), row(list, 1).startsWith("06:00"));
			click(list, R.id.main_title_button_right);
			fillAndSave(next(list, StealthPeriodSettingActivity.class));
			assertEquals(c[1] + "," + c[2], StubServer.commandParams(1, c[0]));
			controller.pause().resume();
			assertEquals(c[0], 2, rows(list));
			assertTrue(c[0] + row(list, 2), row(list, 2).startsWith("08:00"));

			deleteFirst(list);
			waitFor(() -> prefs().getString(c[0] + "CmdValue", "").equals(c[3] + c[2]));
			assertEquals(c[3] + c[2], StubServer.commandParams(1, c[0]));
			assertEquals(c[0], 1, rows(list));
		}
	}

	@Test
	public void reminderWithoutANoteKeepsItEmpty() {
		// The stored reminder carries no note field.
		ActivityController<StealthPeriodListActivity> controller = openList(1, "2606", "1,06:00,60,1,1");
		StealthPeriodListActivity list = controller.get();
		click(list, R.id.main_title_button_right);
		StealthPeriodSettingActivity setting = next(list, StealthPeriodSettingActivity.class);
		// Only the time and the interval are typed, so the new entry's note goes out empty.
		type(setting, R.id.RemindTime_EditText, "07:15");
		type(setting, R.id.Interval_EditText, "30");
		save(setting);
		// The stored entry is sent back with an empty note added, so both entries have five
		// fields.
		assertEquals("1,06:00,60,1,1,,07:15,30,1,0,", StubServer.commandParams(1, "2606"));
		controller.pause().resume();
		deleteFirst(list);
		// After the delete, the remaining entry still ends with its empty note.
		waitFor(() -> "1,07:15,30,1,0,".equals(StubServer.commandParams(1, "2606")));
	}

	@Test
	public void countLimitEmptyFieldAndOfflineWatch() {
		// Code 2751 with one period stored refuses the add with the count-limit toast and opens no
		// screen.
		StealthPeriodListActivity list = openList(1, "2751", "08:00,12:00,12345").get();
		click(list, R.id.main_title_button_right);
		assertEquals(text(R.string.OrderSet_1006_CountTips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// For device 5 the save ends in the app_State_1800 dialog: the screen stays open, and
		// neither the stored value nor StubServer changes.
		list = openList(5, "1808", "08:00,12:00,1").get();
		list(list).performItemClick(null, 1, 1);
		StealthPeriodSettingActivity edit = next(list, StealthPeriodSettingActivity.class);
		type(edit, R.id.EndTime_EditText, "13:00");
		click(edit, R.id.main_title_button_right);
		waitForDialog(text(R.string.app_State_1800));
		assertFalse(edit.isFinishing());
		assertEquals("08:00,12:00,1", prefs().getString("1808CmdValue", ""));
		assertNull(StubServer.commandParams(5, "1808"));
		// An empty start time is caught before any send, so the dialog is already there without
		// waiting.
		type(edit, R.id.StartTime_EditText, "");
		click(edit, R.id.main_title_button_right);
		assertEquals(text(R.string.StealthSetting_Empty), dialogText());

		// Deleting fails the same way for device 5 and leaves the list and the stored value as
		// they were.
		deleteFirst(list);
		waitForDialog(text(R.string.app_State_1800));
		assertEquals(1, rows(list));
		assertTrue(row(list, 1).startsWith("08:00 – 12:00|"));
		assertEquals("08:00,12:00,1", prefs().getString("1808CmdValue", ""));
	}

	@Test
	public void reminderListShowsTheStoredReminders() {
		// After the leading 1 come "08:00,30,1,0,pill" and "21:00,60,0,1"; the second entry lacks
		// its note and is still listed.
		prefs().edit().putString("2606CmdValue", "1,08:00,30,1,0,pill,21:00,60,0,1").commit();
		RemindListActivity reminders = start(RemindListActivity.class);
		assertEquals(2, rows(reminders));
		assertTrue(row(reminders, 1), row(reminders, 1).startsWith("08:00|"));
		assertTrue(row(reminders, 2), row(reminders, 2).startsWith("21:00|"));
	}

	@Test
	public void webCommandPageLoadsItsUrl() {
		// The page builds its URL from UserID, DeviceID and CmdCode in the preferences, and takes
		// its title from CommandName.
		prefs().edit().putInt("UserID", 1).putInt("DeviceID", 1).putString("CmdCode", "1011").putString("CommandName", "Remote photo").commit();
		CommandSendHtmlActivity page = start(CommandSendHtmlActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl();
		// Checked by substring so that the rest of the URL may vary.
		assertTrue(url, url.contains("userid=1&deviceid=1&cmdcode=1011"));
		assertEquals("Remote photo", ((TextView) page.findViewById(R.id.main_title_textview_left)).getText().toString());
	}
}
