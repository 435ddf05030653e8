/*
 * Robolectric tests of the health screen for the ALICE account, with device id 1 and its IMEI
 * stored in preferences before the activity is built. The tests read the screen's five pages by
 * clicking each tab row and flattening the current pager page into "|"-joined text, so one
 * assertEquals checks them all. They also step the date back and forward, pick a date in a dialog,
 * rotate the phone, and rebuild the heart-rate fragment's view. The last test destroys the screen
 * while its two loading tasks still wait on a server that does not answer. One test changes the
 * default time zone, and the @After method puts it back.
 */
package com.peltera.CaringStar;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.HealthActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthTest extends AppTestBase {
	/**
	 * JUnit builds a new instance for each test, so this holds the zone in force before that test
	 * ran.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// Restores the zone so that later tests in the same JVM do not format times in the zone a
		// test forced.
		TimeZone.setDefault(zone);
	}

	/** The pager's current page after a click on the tab row that opens it. */
	private static Fragment page(HealthActivity health, int tab) {
		click(health, tab);
		// Idling the main looper runs the posted page switch and the fragment creation before the
		// pager is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = health.findViewById(R.id.Hearth_ViewPager);
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private static String texts(View view) {
		// Walks depth first and appends each TextView's text followed by "|". Other views add
		// nothing but are still searched. An empty TextView still adds "|", which is why an empty
		// value and an empty time show as "Highest|||".
		String s = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	/** The health screen of Alice's Watch One, its first readings loaded. */
	private ActivityController<HealthActivity> openHealth() {
		loginAs(ALICE);
		// The device id and IMEI pick the watch whose readings the screen asks for.
		prefs().edit().putInt("DeviceID", 1).putString("IMEI", "865000000000001").commit();
		ActivityController<HealthActivity> controller = Robolectric.buildActivity(HealthActivity.class).setup();
		// setup() returns before the first readings arrive, so the test waits for the screen's
		// model field to be filled.
		waitFor(() -> controller.get().returnHealthListModel != null);
		return controller;
	}

	/** The texts of each page (the page the tab row opens), joined by "|". */
	private static String pages(HealthActivity health) {
		String s = "";
		// The order of this array fixes the order of the lines: steps, heart rate, sleep, blood
		// pressure, blood sugar. A page with no TextView text gives an empty line, as sleep does
		// in the first check.
		for (int tab : new int[] {R.id.Step_RelativeLayout, R.id.HeartRate_RelativeLayout, R.id.Sleeping_RelativeLayout, R.id.BloodPressure_RelativeLayout, R.id.BloodSugar_RelativeLayout}) {
			s += (s.isEmpty() ? "" : "\n") + texts(page(health, tab).getView());
		}
		return s;
	}

	@Test
	public void showsADaysReadingsAndStopsAtToday() {
		// Set before the screen opens and before today's date is formatted, so that both use the
		// same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		HealthActivity health = openHealth().get();
		TextView date = health.findViewById(R.id.Date_TextView);
		// SimpleDateFormat uses the default zone just set, so this is the current day as the
		// screen sees it.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, date.getText().toString());
		assertEquals("Steps|0|\nHighest|||Lowest|||\n\nHighest||Lowest||\n", pages(health));

		// Stepping forward from today is refused with a toast, and the date text stays as it was.
		click(health, R.id.After_RelativeLayout);
		assertEquals(text(R.string.app_max_today), ShadowToast.getTextOfLatestToast());
		assertEquals(today, date.getText().toString());

		// The screen steps from whatever the date TextView holds, so writing it directly sets the
		// day that Before moves back from.
		date.setText("2026-12-15");
		click(health, R.id.Before_RelativeLayout);
		// Steps and heart readings come from two separate tasks, so the test waits for both: 6200
		// steps and four heart items.
		waitFor(() -> health.StepCount == 6200 && health.returnHealthListModel.HeartItems.size() == 4);
		assertEquals("2026-12-14", date.getText().toString());
		// Readings at 10:00-14:00 UTC show at 18:00-22:00 in Shanghai.
		assertEquals("Steps|6200|\nHighest|85bpm| 21:00|Lowest|70bpm| 22:00|\n18:10  Deep  120 min|18:20  Light  240 min|\n"
				+ "18:30  118/76 mmHg|21:30  125/82 mmHg|Highest|125/82 mmHg at 21:30|Lowest|118/76 mmHg at 18:30|\n19:00  5.4 mmol/L|", pages(health));
	}

	@Test
	public void pickingAnEarlierDayLoadsItsReadings() {
		HealthActivity health = openHealth().get();
		click(health, R.id.Date_RelativeLayout);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 11 is the twelfth month, which the assertion below
		// reads back as "-12-".
		picker.updateDate(2026, 11, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 7400 is the step count the server returns for the picked day, so it shows that the new
		// day was loaded.
		waitFor(() -> health.StepCount == 7400);
		assertEquals("2026-12-15", ((TextView) health.findViewById(R.id.Date_TextView)).getText().toString());
	}

	@Test
	public void turningThePhoneWithTheDatePickerOpenKeepsTheScreenAndThePicker() {
		ActivityController<HealthActivity> controller = openHealth();
		HealthActivity health = controller.get();
		click(health, R.id.Date_RelativeLayout);
		shadowOf(Looper.getMainLooper()).idle();
		// Copies the current configuration and changes only the orientation, so the change is a
		// pure rotation.
		Configuration turned = new Configuration(health.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		// The same instance means the activity was not recreated on rotation, and the picker
		// dialog is still showing.
		assertSame(health, controller.get());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theHeartRatePageDrawsItsChartAgainWhenItsViewIsRebuilt() {
		HealthActivity health = openHealth().get();
		Fragment heart = page(health, R.id.HeartRate_RelativeLayout);
		FragmentManager fragments = health.getSupportFragmentManager();
		// A detach and then an attach destroy and rebuild the fragment's view while the fragment
		// itself stays. executePendingTransactions runs each step at once.
		fragments.beginTransaction().detach(heart).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(heart).commit();
		fragments.executePendingTransactions();
		// Exactly one child shows the chart was added to the rebuilt container: not missing, and
		// not added twice.
		assertEquals(1, ((ViewGroup) heart.getView().findViewById(R.id.ChartViewLinearLayout)).getChildCount());
	}

	@Test
	public void repliesAfterTheScreenClosedShowNothing() throws Exception {
		loginAs(ALICE);
		ActivityController<HealthActivity> controller;
		// The server setting points at a socket that gives no reply, so both loading tasks are
		// still waiting when the activity is paused, stopped and destroyed. Closing the socket at
		// the end of the block then lets them finish.
		try (ServerSocket silent = silentServer()) {
			setting("caringstar.server", url(silent));
			controller = Robolectric.buildActivity(HealthActivity.class).setup().pause().stop().destroy();
		}
		// Looks up the screen's two tasks by field name so the test can wait until both have
		// finished.
		AsyncTask<?, ?, ?> health = task(controller.get(), "AsyncTaskGetHealth"), steps = task(controller.get(), "AsyncGetStepsForDay");
		waitFor(() -> health.getStatus() == AsyncTask.Status.FINISHED && steps.getStatus() == AsyncTask.Status.FINISHED);
		// No dialog text means that replies arriving after destroy opened no dialog.
		assertEquals(null, dialogText());
	}
}
