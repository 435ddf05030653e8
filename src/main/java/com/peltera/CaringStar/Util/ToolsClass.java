package com.peltera.CaringStar.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanmevan.xjl.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens: starting screens, files, version, loading dialog, language and
 * dates ("yyyy-MM-dd" days, "yyyy-MM-dd HH:mm:ss" times).
 */
public class ToolsClass {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	public static void startNewActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Deletes a file, or a folder with everything in it. */
	public void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The app's folder on the external storage. */
	public String getVoiceFirstDirectoryPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/caringstar/";
	}

	/** The manifest's versionName. */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A not yet shown dialog with a spinner and the text; not cancelable unless the caller makes it so. */
	public Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.loading_dialog_text)).setText(msg);
		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}

	public String GetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String GetPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSpecifiedDayBefore(String specifiedDay) {
		return addDays(specifiedDay, -1);
	}

	public static String getSpecifiedDayAfter(String specifiedDay) {
		return addDays(specifiedDay, 1);
	}

	/** Today, "yyyy-MM-dd". */
	public String getCurrentTime() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/** True when day a is after day b; only the "yyyy-MM-dd" day of each is compared. */
	public boolean DateCompare(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(DAY);
		return parse(format, a).after(parse(format, b));
	}

	/** Local "yyyy-MM-dd HH:mm:ss" to the same form in UTC. */
	public String getStringToUTC(String localTime) {
		SimpleDateFormat utc = new SimpleDateFormat(TIME);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(parse(new SimpleDateFormat(TIME), localTime));
	}

	/** UTC "yyyy-MM-dd HH:mm:ss" to the same form in local time. */
	public String getStringToCal(String utcTime) {
		SimpleDateFormat utc = new SimpleDateFormat(TIME);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new SimpleDateFormat(TIME).format(parse(utc, utcTime));
	}

	private static String addDays(String day, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DAY);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(format, day));
		calendar.add(Calendar.DATE, days);
		return format.format(calendar.getTime());
	}

	private static Date parse(SimpleDateFormat format, String text) {
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + text, e);
		}
	}
}
