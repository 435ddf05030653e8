/*
 * Robolectric tests of three list screens: the follow-request list, a watch's friends and the
 * message types with their messages. Rows are read the way the adapter draws them, skipping the
 * pull-to-refresh header at position 0, and are flattened into "|"-joined visible text. Actions go
 * through row buttons, a long press and popup clicks. Their effect is then checked both on screen
 * and, for requests, through separate DAL calls or logins. Two tests run against a server that
 * gives no reply or a closed port, to check the error toast and that a reply coming after close
 * shows no dialog.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.ExceptionMessageListActivity;
import com.peltera.CaringStar.Activity.ExceptionTypeListActivity;
import com.peltera.CaringStar.Activity.RequestListActivity;
import com.peltera.CaringStar.Activity.TouchMakeFriendActivity;
import com.peltera.CaringStar.Logic.AddDeviceDAL;
import com.peltera.CaringStar.Logic.RemoveDeviceFriendsDAL;
import com.peltera.CaringStar.Logic.RequestListDAL;
import com.peltera.CaringStar.Model.AddDeviceModel;
import com.peltera.CaringStar.Model.RequestListRequestModel;
import com.peltera.CaringStar.Model.TouchMakeFriendListRequestModel;
import com.peltera.CaringStar.Util.SysApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The request list, the watch's friends and the system messages. */
public class ListScreensTest extends AppTestBase {

	private static ListView list(Activity activity) {
		// The pull-to-refresh view wraps the real ListView, which is what carries the header row
		// and the adapter.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Row of the list as its adapter draws it; position 0 is the pull-to-refresh header. */
	private static View row(Activity activity, int position) {
		// Passing null as the convertView makes the adapter inflate a fresh row, so the result
		// reflects the current data and not a recycled view.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	/** The visible texts of all data rows, each followed by "|". */
	private static String rows(Activity activity) {
		String s = "";
		// Counts only the data rows. With one header, no footer and two items, getCount() is 3 and
		// i runs 1 to 2.
		for (int i = 1; i <= list(activity).getCount() - list(activity).getHeaderViewsCount() - list(activity).getFooterViewsCount(); i++) {
			s += texts(row(activity, i));
		}
		return s;
	}

	private static String texts(View view) {
		// Unlike the health test's version, hidden subtrees add nothing, so buttons the row hides
		// for an answered request drop out of the text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	private static void longPressFirstRow(Activity activity) {
		// Position 1 with id 1 is the first data row, just after the header. The view argument is
		// null because only the listener is driven.
		list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, 1, 1);
	}

	private static int bobsDevices() {
		// Logs in BOB on a separate path and reads his device count from the server, so the check
		// does not depend on the open screen.
		return login(BOB, PASSWORD).returnLoginUserInfoModel().Item.DeviceCount;
	}

	private RequestListActivity requestsOfAlice() {
		loginAs(ALICE);
		RequestListActivity requests = start(RequestListActivity.class);
		waitFor(() -> !rows(requests).isEmpty());
		assertEquals("Bob (Brother) asks to follow Watch One|2026-12-13 09:30:00|Waiting for your answer|Agree|Refuse|", rows(requests));
		return requests;
	}

	@Test
	public void agreeToARequestThenDeleteIt() {
		RequestListActivity requests = requestsOfAlice();
		row(requests, 1).findViewById(R.id.RequestList_Agree_Button).performClick();
		waitFor(() -> rows(requests).contains(text(R.string.RequestList_Agreed)));
		// Agreeing links BOB to one watch.
		assertEquals(1, bobsDevices());

		// Deletes the now answered request through the long-press popup and its confirm step.
		longPressFirstRow(requests);
		clickInPopup(R.id.Delete_TextView);
		clickInPopup(R.id.Confirm_TextView);
		waitForDialog(text(R.string.Messages_DeleteSuccess));
		assertEquals("", rows(requests));
		RequestListRequestModel model = new RequestListRequestModel();
		model.UserId = 1;
		model.Token = prefs().getString("Access_Token", "");
		RequestListDAL dal = new RequestListDAL();
		// Queries the list directly with the same token after the delete, outside the screen, and
		// checks the state the server returns.
		dal.RequestList(model);
		assertEquals(100, dal.returnState());
	}

	@Test
	public void refuseAndAnAlreadyAnsweredRequest() {
		RequestListActivity requests = requestsOfAlice();
		// Keeps this row view as drawn before the refusal, so its Agree button can be pressed
		// after the list reloads.
		View pending = row(requests, 1);
		pending.findViewById(R.id.RequestList_Refuse_Button).performClick();
		waitFor(() -> rows(requests).contains(text(R.string.RequestList_Refused)));
		// A refusal leaves BOB with no watch.
		assertEquals(0, bobsDevices());
		// Agree on the row as it was shown before the list reloaded: the backend's 4500 text.
		pending.findViewById(R.id.RequestList_Agree_Button).performClick();
		waitForDialog("This request has already been processed");
		assertEquals(0, bobsDevices());
	}

	@Test
	public void aNewRequestIsPushedToTheOpenList() {
		RequestListActivity requests = requestsOfAlice();
		// Push must be running for the new request to reach the open list without a manual
		// refresh.
		SysApplication.getInstance().setPush();
		// Bob asks to follow Watch Two on his phone
		AddDeviceModel model = new AddDeviceModel();
		model.UserId = 2;
		model.DeviceId = 2;
		model.RelationName = "Cousin";
		model.Token = login(BOB, PASSWORD).returnAccessToken();
		// The request is made through the DAL as BOB, not through any screen, so only push can
		// bring it to ALICE's list.
		new AddDeviceDAL().AddDevice(model);
		waitFor(() -> rows(requests).contains("Bob (Cousin) asks to follow Watch Two"));
	}

	private TouchMakeFriendActivity friendsOfWatchOne() {
		loginAs(ALICE);
		// Device id 1 picks the watch whose friends are listed.
		prefs().edit().putInt("DeviceID", 1).commit();
		TouchMakeFriendActivity friends = start(TouchMakeFriendActivity.class);
		waitFor(() -> !rows(friends).isEmpty());
		assertEquals("Lily|865000000000011|Tom|865000000000012|", rows(friends));
		return friends;
	}

	@Test
	public void deleteTheFirstFriend() {
		TouchMakeFriendActivity friends = friendsOfWatchOne();
		// The friends popup asks only for confirmation, with no separate delete item.
		longPressFirstRow(friends);
		clickInPopup(R.id.Confirm_TextView);
		waitFor(() -> rows(friends).equals("Tom|865000000000012|"));
	}

	@Test
	public void aRefusedRemovalClosesTheLoadingDialog() {
		TouchMakeFriendActivity friends = friendsOfWatchOne();
		TouchMakeFriendListRequestModel lily = new TouchMakeFriendListRequestModel();
		lily.DeviceId = 1;
		lily.Token = prefs().getString("Access_Token", "");
		lily.FriendImei = "865000000000011";
		// Removes the first friend on the server beforehand, so that the screen's own removal of
		// that friend is refused.
		new RemoveDeviceFriendsDAL().RemoveDeviceFriends(lily);
		longPressFirstRow(friends);
		clickInPopup(R.id.Confirm_TextView);
		waitForDialog(text(R.string.Touch_Make_Friends_Delect_failure));
		// Among all dialogs shown, any one with the loading text view must be closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.findViewById(R.id.loading_dialog_text) != null && dialog.isShowing());
		}
	}

	@Test
	public void aMessageTypeOpensItsMessages() {
		loginAs(ALICE);
		ExceptionTypeListActivity types = start(ExceptionTypeListActivity.class);
		waitFor(() -> !rows(types).isEmpty());
		assertEquals("Low battery|2 messages|SOS|1 messages|", rows(types));
		// Position 1 is the first data row, the first message type.
		list(types).performItemClick(null, 1, 1);
		// The click stores the chosen type's code and name in preferences, and the message screen
		// opened next reads them back from there.
		assertEquals("1", prefs().getString("DataCode", ""));
		assertEquals("Low battery", prefs().getString("Exception", ""));
		ExceptionMessageListActivity messages = next(types, ExceptionMessageListActivity.class);
		assertEquals("Low battery", ((TextView) messages.findViewById(R.id.main_title_textview_left)).getText().toString());
		waitFor(() -> !rows(messages).isEmpty());
		assertEquals("Watch One battery is at 15%|2026-12-14 18:20:00|Watch One battery is at 5%|2026-12-14 21:05:00|", rows(messages));
	}

	@Test
	public void typeListWithoutAServerShowsNetworkError() {
		loginAs(ALICE);
		// Nothing is expected to listen on port 1, so the request fails and the screen shows its
		// network-error toast.
		setting("caringstar.server", "http://localhost:1/");
		start(ExceptionTypeListActivity.class);
		waitFor(() -> text(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDeleteAnsweredAfterTheListClosedShowsNothing() throws Exception {
		loginAs(ALICE);
		ActivityController<RequestListActivity> controller = Robolectric.buildActivity(RequestListActivity.class).setup();
		RequestListActivity requests = controller.get();
		waitFor(() -> !rows(requests).isEmpty());
		// The delete is sent while the server does not reply. The activity is destroyed inside the
		// block, before the socket closes and the task can finish.
		try (ServerSocket silent = silentServer()) {
			setting("caringstar.server", url(silent));
			longPressFirstRow(requests);
			clickInPopup(R.id.Delete_TextView);
			clickInPopup(R.id.Confirm_TextView);
			controller.pause().stop().destroy();
		}
		// Waits on the delete task, found by field name, until it has finished after the screen
		// was destroyed.
		AsyncTask<?, ?, ?> delete = task(requests, "asyncTaskProcess");
		waitFor(() -> delete.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(null, dialogText());
	}
}
