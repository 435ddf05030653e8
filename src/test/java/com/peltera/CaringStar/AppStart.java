/*
 * Starts LoginActivity and prints its window as an indented tree, so the login screen can be read
 * from console output. Each visible text view gets one line, and so does each other view with an
 * app id.
 */
package com.peltera.CaringStar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltera.CaringStar.Activity.LoginActivity;

import org.junit.Test;

/**
 * The app's start (README): the manifest's launcher activity run in Robolectric with the backend
 * stand-in in the same JVM; prints what the login screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void run() {
		LoginActivity login = start(LoginActivity.class);
		System.out.println("== " + login.getTitle() + ": login screen");
		print(login.getWindow().getDecorView(), "");
	}

	private static String name(View view) {
		// Only ids above 0x7f000000, the range of the app package's own resources, get an entry
		// name; framework and generated ids print an empty name.
		return view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text views always print, with their hint added when one is set.
			System.out.println(indent + view.getClass().getSimpleName() + " " + name(view) + ": \"" + text.getText() + "\"" + (text.getHint() == null ? "" : " (hint \"" + text.getHint() + "\")"));
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
