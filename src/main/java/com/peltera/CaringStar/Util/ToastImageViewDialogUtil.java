/*
 * Inflates the toast_dialog layout into a titleless dialog, shows it, and posts a dismiss to the
 * main looper that runs after SHOW_MS.
 */
package com.peltera.CaringStar.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;

/**
 * A small dialog with an icon and a text that closes itself after a moment, like a toast.
 */
public class ToastImageViewDialogUtil {

	/**
	 * 1500 ms, or 1.5 seconds, from show to dismiss.
	 */
	private static final long SHOW_MS = 1500;

	public void showDialog(Context context, int iconRes, String text) {
		// Inflated with no parent, so the root's own layout parameters are ignored and the dialog
		// window sizes the view.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_dialog, null);
		((ImageView) view.findViewById(R.id.toast_dialog_image)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.toast_dialog_text)).setText(text);
		// AppTestBase.dialogText finds this dialog through ShadowDialog and reads the
		// toast_dialog_text view.
		final Dialog dialog = new Dialog(context);
		// This must come before setContentView, because requesting a window feature after content
		// is added throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		// The isShowing check skips the dismiss when the dialog was already closed before the
		// delay ran out.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, SHOW_MS);
	}
}
