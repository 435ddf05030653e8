/*
 * Builds one timed entry for the command code stored under "CmdCode" and sends the whole rebuilt
 * list in one command. onCreate reads the code, the add or edit mode and the selected index from
 * the "globalvariable" preferences. getView picks the ordered field widgets for that code, shows
 * their rows and, when editing, fills them from getData. save reads the widgets into one entry,
 * merges it into a fresh getData list and turns it into ParamsStr with getParams before starting
 * the send task. Only a State_0 reply writes ParamsStr back as the stored value and closes the
 * screen.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Adds (clickMark 1) or edits (clickMark 2, the entry at selectPosition) one entry of the list that
 * StealthPeriodListActivity shows for the stored CmdCode. Save sends the whole list in that screen's
 * wire format and, on success, stores it under CmdCode + "CmdValue" and closes.
 */
public class StealthPeriodSettingActivity extends BaseActivity {
	private SharedPreferences globalVariablesp;
	private Context context;
	private ImageView BackImageView;
	private ImageView RightImageView;
	private TextView TitleText;
	private TextView main_title_return;

	private EditText StartTime_EditText;
	private EditText EndTime_EditText;
	private EditText Week_EditText;
	private EditText Interval_EditText;
	private EditText RemindTime_EditText;
	private EditText RemindMark_EditText;
	private CheckBox Switch_CheckBox;
	private CheckBox Repeat_CheckBox;

	private String CmdCode;
	/**
	 * The value 2 edits the entry at selectPosition; save treats any other value, the -1 default
	 * included, as an add.
	 */
	private int clickMark = -1;
	/**
	 * Checked against the size of getData's list before every use, so a stale or -1 value leaves
	 * the form empty in getView and turns an edit into an append in save.
	 */
	private int selectPosition = -1;
	/** The fields of one entry, in the order the stored value lists them for CmdCode. */
	private View[] fieldViews;

	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Set by save on the UI thread before the task starts and read by doInBackground and
	 * onPostExecute, so the value stored on success is exactly the one that was sent.
	 */
	private String ParamsStr = "";
	private Dialog progressDialog;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth_period_setting_view);

		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;

		// All three values come from the shared preferences, not the Intent, so they hold whatever
		// was last written there; an empty CmdCode falls through to the last branch in getView.
		CmdCode = globalVariablesp.getString("CmdCode", "");
		clickMark = globalVariablesp.getInt("clickMark", -1);
		selectPosition = globalVariablesp.getInt("selectPosition", -1);

		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Device, model and token are fixed here for the screen's life; doInBackground fills only
		// CmdCode and Params for each send.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		getView();
	}

	/*
	 * 初始化控件
	 */
	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// With no cancel listener and no cancelling, the dialog stays up until onPostExecute
		// dismisses it, blocking the form while a send is in flight.
		progressDialog.setCancelable(false);

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_title_return = (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		//保存
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_tick);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		StartTime_EditText = (EditText) findViewById(R.id.StartTime_EditText);
		EndTime_EditText = (EditText) findViewById(R.id.EndTime_EditText);
		Week_EditText = (EditText) findViewById(R.id.Week_EditText);
		Interval_EditText = (EditText) findViewById(R.id.Interval_EditText);
		RemindTime_EditText = (EditText) findViewById(R.id.RemindTime_EditText);
		RemindMark_EditText = (EditText) findViewById(R.id.RemindMark_EditText);
		Switch_CheckBox = (CheckBox) findViewById(R.id.Switch_CheckBox);
		Repeat_CheckBox = (CheckBox) findViewById(R.id.Repeat_CheckBox);

		// The same field orders as StealthPeriodListActivity.getData.
		if (CmdCode.equals("2606")) {
			// The position of each widget here is the position of its value inside one stored
			// entry; getData, save and the edit fill all rely on it, so reordering an array
			// changes the wire format.
			fieldViews = new View[] { RemindTime_EditText, Interval_EditText, Switch_CheckBox, Repeat_CheckBox, RemindMark_EditText };
		} else if (CmdCode.equals("1808")) {
			fieldViews = new View[] { StartTime_EditText, EndTime_EditText, Switch_CheckBox };
		} else if (CmdCode.equals("2753")) {
			fieldViews = new View[] { Switch_CheckBox, StartTime_EditText, Week_EditText };
		} else if (CmdCode.equals("2750") || CmdCode.equals("2751") || CmdCode.equals("0117")) {
			fieldViews = new View[] { StartTime_EditText, EndTime_EditText, Week_EditText };
		} else if (CmdCode.equals("1209")) {
			fieldViews = new View[] { StartTime_EditText, EndTime_EditText, Week_EditText, Switch_CheckBox, Interval_EditText };
		} else {
			// Any code not named above, 1006 included, gets these four fields; isDefaultForm marks
			// the same codes plus 1209 as carrying a leading flag.
			fieldViews = new View[] { StartTime_EditText, EndTime_EditText, Week_EditText, Switch_CheckBox };
		}
		// Every field row is hidden in the layout; only this code's rows are shown.
		for (View fieldView : fieldViews) {
			((View) fieldView.getParent()).setVisibility(View.VISIBLE);
		}

		// getData pads every entry to fieldViews.length with "", so a missing field shows as empty
		// text or an unchecked box; a checkbox is checked only for "1".
		if (clickMark == 2) {
			ArrayList<String[]> entries = getData();
			if (selectPosition >= 0 && selectPosition < entries.size()) {
				for (int j = 0; j < fieldViews.length; j++) {
					if (fieldViews[j] instanceof CheckBox) {
						((CheckBox) fieldViews[j]).setChecked("1".equals(entries.get(selectPosition)[j]));
					} else {
						((EditText) fieldViews[j]).setText(entries.get(selectPosition)[j]);
					}
				}
			}
		}
	}

	/** The form of 1006, 1209 and the other codes without their own form: a leading "1" flag, then start, end, week, switch. */
	private boolean isDefaultForm() {
		// An empty CmdCode is not in this list either, so it counts as the default form.
		return !Arrays.asList("1808", "2606", "2753", "2750", "2751", "0117").contains(CmdCode);
	}

	/**
	 * Reads the stored value into entries as StealthPeriodListActivity.getData does. 2606 and the
	 * default form skip the leading flag; 0117 entries "start-end|week" are split on ";", "-" and
	 * "|". An entry whose first field is empty is skipped (in the default form and 0117 only that
	 * field). A short last entry ends the list, except that the last field of 1209 and 2606 may be
	 * missing (empty).
	 */
	private ArrayList<String[]> getData() {
		ArrayList<String[]> entries = new ArrayList<String[]>();
		String value = globalVariablesp.getString(CmdCode + "CmdValue", "");
		if (value.equals("")) {
			return entries;
		}
		// Java's split drops trailing empty strings, so "1,08:00,12:00,12345,1,,,," yields five
		// parts. For 0117, "08:00-12:00|12345;13:00-14:00|67" yields six parts, which makes two
		// entries of three.
		String[] numberStr = value.split(CmdCode.equals("0117") ? "[;|-]" : ",");
		int width = fieldViews.length;
		// 1209 and 2606 need one field less, so an entry whose last value was empty, and so
		// dropped by split, still counts. For 1209, "1,08:00,12:00,12345,1" gives i 1 and required
		// 4; 1 + 4 ≤ 5, so there is one entry with Interval "".
		int required = (CmdCode.equals("1209") || CmdCode.equals("2606")) ? width - 1 : width;
		// Index 0 holds the leading flag, or for 2606 the TotalSwitch value that getParams writes
		// first, and is not part of any entry.
		int i = (isDefaultForm() || CmdCode.equals("2606")) ? 1 : 0;
		while (i + required <= numberStr.length) {
			// An empty first field marks an empty slot, such as 1006's padding. The default form
			// and 0117 step past it one field at a time; other codes skip a whole entry.
			if (numberStr[i].equals("")) {
				i += (isDefaultForm() || CmdCode.equals("0117")) ? 1 : width;
				continue;
			}
			String[] entry = new String[width];
			Arrays.fill(entry, "");
			// The i + j bound only matters for the shortened last entry that required allows; its
			// missing field keeps the "" from Arrays.fill.
			for (int j = 0; j < width && i + j < numberStr.length; j++) {
				entry[j] = numberStr[i + j];
			}
			entries.add(entry);
			i += width;
		}
		return entries;
	}

	/** The whole list in StealthPeriodListActivity's AsyncSendCommandToDevices_Peltera form. */
	private String getParams(ArrayList<String[]> entries) {
		ArrayList<String> parts = new ArrayList<String>();
		// 2606 begins with the "TotalSwitch" preference ("" when unset), not with what was stored.
		// The default form begins with a fixed "1".
		if (CmdCode.equals("2606")) {
			parts.add(globalVariablesp.getString("TotalSwitch", ""));
		} else if (isDefaultForm()) {
			parts.add("1");
		}
		for (String[] entry : entries) {
			if (CmdCode.equals("0117")) {
				// Rebuilds the start-end|week text that getData splits apart; entries are then
				// joined with ";".
				parts.add(entry[0] + "-" + entry[1] + "|" + entry[2]);
			} else {
				parts.addAll(Arrays.asList(entry));
			}
		}
		String params = TextUtils.join(CmdCode.equals("0117") ? ";" : ",", parts);
		// 1006 is padded to 17 fields: the flag and four entries of four.
		if (CmdCode.equals("1006")) {
			// Pads from the entry count up to four. With one entry, three ",,,," groups are added,
			// giving 1 + 4 + 12 = 17 fields; four or more entries get no padding.
			for (int i = entries.size(); i < 4; i++) {
				params = params + ",,,,";
			}
		}
		return params;
	}

	/**
	 * 保存：检查，放入列表，发送
	 */
	private void save() {
		// Fields are read in fieldViews order, so this array lines up with the arrays getData
		// returns.
		String[] entry = new String[fieldViews.length];
		for (int j = 0; j < fieldViews.length; j++) {
			if (fieldViews[j] instanceof CheckBox) {
				entry[j] = ((CheckBox) fieldViews[j]).isChecked() ? "1" : "0";
			} else {
				entry[j] = ((EditText) fieldViews[j]).getText().toString().trim();
				// The reminder mark is the only field that may stay empty.
				if (entry[j].equals("") && fieldViews[j] != RemindMark_EditText) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.StealthSetting_Empty));
					return;
				}
			}
		}

		// The list is reread from the stored value on every save. A failed send changes nothing
		// stored, and the next save starts again from the last successful value.
		ArrayList<String[]> entries = getData();
		if (clickMark == 2 && selectPosition >= 0 && selectPosition < entries.size()) {
			entries.set(selectPosition, entry);
		} else {
			entries.add(entry);
		}
		ParamsStr = getParams(entries);

		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		// A new cached pool is made for each send; CmdCode passes in as the task parameter and
		// becomes sendCommandModel.CmdCode.
		asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), CmdCode);
		progressDialog.show();
	}

	/**
	 * 作用:子线程发送命令
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = ParamsStr;
			sendCommandDAL = new SendCommandDAL();
			// The DAL is recreated for each send and kept in the field, so onPostExecute reads
			// returnState from the instance that made this request.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Any result other than "NetworkError" is judged by the DAL's returnState.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				// Only State_0 stores ParamsStr and closes the screen. State_1800, State_1801,
				// State_1802 and every other state show a message and keep the form open with the
				// user's input.
				if (state == Constant.State_0) {
					// The list screen rereads this value on resume.
					globalVariablesp.edit().putString(CmdCode + "CmdValue", ParamsStr).commit();
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.OrderSet_SendSuccess));
					finish();
				} else if (state == Constant.State_1800) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1800));
				} else if (state == Constant.State_1801) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1801));
				} else if (state == Constant.State_1802) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1802));
				} else {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.OrderSet_SendFailure));
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
