/*
 * Drives the personal-center screen against the backend. Each test logs in as ALICE and opens the
 * screen through openAsAlice, then acts through a row and its popup with edit. Results are checked
 * in three places: on screen through shown, in the shared preferences, and on the backend through
 * backend(), which fetches user 1's record with the saved access token. Further tests cover
 * unbinding a third-party identity, using a cropped picture as the head image, and reading a
 * gallery pick's file path from the Gallery provider.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.PersonalCenterActivity;
import com.peltera.CaringStar.Logic.UserInfoDAL;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.UserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterTest extends AppTestBase {

	/**
	 * Returns only once the email row shows ALICE's address, so later assertions and edits run
	 * against the loaded profile and not one still arriving.
	 */
	private PersonalCenterActivity openAsAlice() {
		loginAs(ALICE);
		PersonalCenterActivity center = start(PersonalCenterActivity.class);
		waitFor(() -> "alice@example.com".equals(shown(center, R.id.Email_TextView)));
		return center;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * activity has no view with that id.
	 */
	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the row, types into the popup's field and confirms. */
	private static void edit(Activity activity, int row, int field, String value) {
		// The popup's content is taken from the application's latest popup window, so the row
		// click must have just opened one and no other popup may open after it.
		click(activity, row);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(field)).setText(value);
		// Confirming only sends the value. Results from the server come later, so callers wait for
		// them before asserting.
		popup.findViewById(R.id.Confirm_TextView).performClick();
	}

	/**
	 * Reads user 1's record straight from the backend with the token saved at login, so assertions
	 * see what was stored remotely rather than what the screen shows. The tests expect UserId 1 to
	 * be ALICE's account.
	 */
	private UserInfoModel backend() {
		UserInfoModel model = new UserInfoModel();
		model.UserId = 1;
		// An empty token is sent if none was saved.
		model.Token = prefs().getString("Access_Token", "");
		UserInfoDAL dal = new UserInfoDAL();
		dal.UserInfo(model);
		return dal.returnUserInfoReturnModel().UserInfo;
	}

	@Test
	public void showsAndEditsTheAccount() {
		PersonalCenterActivity center = openAsAlice();
		assertEquals("Alice", shown(center, R.id.UserName_TextView));
		assertEquals(ALICE, shown(center, R.id.PhoneNumber_TextView));
		// Each edit waits for the screen to show its new value before the next edit starts, so the
		// three requests never overlap.
		edit(center, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Alicia");
		waitFor(() -> "Alicia".equals(shown(center, R.id.UserName_TextView)));
		edit(center, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "alicia@example.org");
		waitFor(() -> "alicia@example.org".equals(shown(center, R.id.Email_TextView)));
		edit(center, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "13911112222");
		waitFor(() -> "13911112222".equals(shown(center, R.id.PhoneNumber_TextView)));
		// Name and email are also cached in preferences under UserName and UserEmail; the phone is
		// checked only on the backend.
		assertEquals("Alicia", prefs().getString("UserName", ""));
		assertEquals("alicia@example.org", prefs().getString("UserEmail", ""));
		UserInfoModel saved = backend();
		assertEquals("Alicia", saved.Username);
		assertEquals("alicia@example.org", saved.Email);
		assertEquals("13911112222", saved.CellPhone);
	}

	@Test
	public void takenNameAndInvalidEmailAreRefused() {
		PersonalCenterActivity center = openAsAlice();
		// Renaming to BOB's name is refused by the backend with the app_State_3800 toast, and the
		// shown name stays unchanged.
		edit(center, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Bob");
		waitFor(() -> text(R.string.app_State_3800).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Alice", shown(center, R.id.UserName_TextView));
		// An address with nothing after the @ fails local validation, so the error toast is
		// checked without waiting.
		edit(center, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "alice@");
		assertEquals(text(R.string.app_EmailError_Tips), ShadowToast.getTextOfLatestToast());
		// Neither refused edit may reach the backend.
		assertEquals("Alice", backend().Username);
		assertEquals("alice@example.com", backend().Email);
	}

	@Test
	public void unbindingReturnsToLogin() {
		// Stores a ThirdType 1 identity before the screen opens, so there is an identity to
		// unbind.
		prefs().edit().putInt("ThirdType", 1).putString("ThirdID", "wx-union-1").commit();
		PersonalCenterActivity center = openAsAlice();
		// The main screen is opened as well, so the test can check that unbinding finishes it
		// along with the personal center.
		MainDrawerLayoutActivity main = start(MainDrawerLayoutActivity.class);
		// edit types an empty string into the binding popup's name field and confirms.
		edit(center, R.id.Binding_RelativeLayout, R.id.Dialog_UserName_EditText, "");
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		next(center, LoginActivity.class);
		assertTrue(center.isFinishing() && main.isFinishing());
		// After unbinding, the stored ThirdType is -1.
		assertEquals(-1, prefs().getInt("ThirdType", 0));
		ValidateThirdModel model = new ValidateThirdModel();
		model.ThirdID = "wx-union-1";
		model.ThirdType = 1;
		ValidateThirdDAL dal = new ValidateThirdDAL();
		// Asks the backend to validate the unbound identity; the test expects state 1702 back
		// instead of a login.
		dal.ValidateThirdModel(model);
		assertEquals(1702, dal.returnState());
	}

	@Test
	public void croppedPictureBecomesTheHeadImage() throws Exception {
		PersonalCenterActivity center = openAsAlice();
		// An 8 by 8 PNG is written to the cache directory and returned as the crop result.
		File png = new File(center.getCacheDir(), "cropped.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivered as the result for request code 3, with the file path under RESULT_PATH.
		shadowOf(center).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra(PersonalCenterActivity.RESULT_PATH, png.getPath()));
		// The preference first holds the local path. After the upload, the backend's Avatar is a
		// URL whose picture decodes to a width of 8.
		waitFor(() -> png.getPath().equals(prefs().getString("UserHeadImage", "")));
		String avatar = backend().Avatar;
		assertEquals(8, BitmapFactory.decodeStream(new URL(avatar).openStream()).getWidth());
		// reopened, the picture comes from the backend, and a later edit keeps it
		PersonalCenterActivity reopened = start(PersonalCenterActivity.class);
		// After reopening, the preference is replaced by the backend's Avatar URL.
		waitFor(() -> avatar.equals(prefs().getString("UserHeadImage", "")));
		edit(reopened, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Alicia");
		waitFor(() -> "Alicia".equals(backend().Username));
		// Renaming after that must leave Avatar unchanged.
		assertEquals(avatar, backend().Avatar);
	}

	/** A gallery whose rows hold the picture's file in their third column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Returns the same single row whatever the uri, projection or selection; its _data column
		 * holds the path the screen must pass on.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "_data"});
			cursor.addRow(new Object[] {1, "photo.png", "/sdcard/DCIM/photo.png"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Reports no MIME type. Inserts, deletes and updates change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureIsCroppedFromItsFile() {
		PersonalCenterActivity center = openAsAlice();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		click(center, R.id.HeadImage_RelativeLayout);
		// Choosing the select button in the head-image popup starts a pick for result.
		clickInPopup(R.id.SelectImage_Button);
		ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
		// Answers the pick with a content URI. The screen must resolve it through the provider and
		// pass its _data path to the crop screen under PASS_PATH.
		shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		Intent crop = shadowOf(center).getNextStartedActivity();
		assertEquals("/sdcard/DCIM/photo.png", crop.getStringExtra(PersonalCenterActivity.PASS_PATH));
	}
}
