/*
 * Checks the security code of the watch being added. It shows the stored CheckIMEI, and
 * AsyncCheckSecurityCode sends the typed code with UserID, AddDeviceID and Access_Token from the
 * "globalvariable" preferences. On state 0 it stores the server's check state as CheckIMEIState,
 * which RoleActivity reads to choose between binding the watch and a request to its admin, and
 * then it replaces itself with RoleActivity. Any other state, or a network error, shows a dialog
 * and keeps this screen for another try.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.CheckSecurityCodeDAL;
import com.peltera.CaringStar.Model.CheckSecurityCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 安全码：设备校验返回 3900 后输入手表的安全码；正确则进入关系页面
 */
public class SecurityCodeActivity extends BaseActivity {

	private TextView main_title_return; // 返回（Return）
	private ImageView BackImageView; // 返回（Back）
	private TextView TitleText; // 标题
	private TextView IMEI_TextView;
	private EditText SecurityCode_EditText;
	private Button Confirm_Button;
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;

	private CheckSecurityCodeModel checkSecurityCodeModel;
	private CheckSecurityCodeDAL checkSecurityCodeDAL;
	private AsyncCheckSecurityCode asyncCheckSecurityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_code_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		checkSecurityCodeDAL = new CheckSecurityCodeDAL();
		checkSecurityCodeModel = new CheckSecurityCodeModel();
		asyncCheckSecurityCode = new AsyncCheckSecurityCode();

		getView();
	}

	/**
	 * 初始化控件
	 */
	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask skips onPostExecute, so the screen stays and no check
				// state is stored.
				asyncCheckSecurityCode.cancel(true);
			}
		});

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
		TitleText.setText(context.getResources().getString(R.string.SecurityCode_Title));

		IMEI_TextView = (TextView) findViewById(R.id.IMEI_TextView);
		IMEI_TextView.setText(context.getResources().getString(R.string.SecurityCode_IMEI)
				+ globalVariablesp.getString("CheckIMEI", ""));
		SecurityCode_EditText = (EditText) findViewById(R.id.SecurityCode_EditText);

		Confirm_Button = (Button) findViewById(R.id.Confirm_Button);
		Confirm_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty input is refused here; any other text is sent as typed.
				if (SecurityCode_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources()
									.getString(R.string.SecurityCode_Empty));
				} else {
					checkSecurityCodeModel.UserId = globalVariablesp.getInt("UserID", -1);
					checkSecurityCodeModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
					checkSecurityCodeModel.SecurityCode = SecurityCode_EditText.getText().toString();
					checkSecurityCodeModel.Token = globalVariablesp.getString("Access_Token", "");
					// A new task per tap because an AsyncTask runs only once; the model fields are
					// set first so the background step sends this input.
					asyncCheckSecurityCode = new AsyncCheckSecurityCode();
					asyncCheckSecurityCode.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
	}

	/*
	 * 校验安全码
	 */
	class AsyncCheckSecurityCode extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// onPostExecute reads this DAL's state and check state.
			checkSecurityCodeDAL = new CheckSecurityCodeDAL();
			return checkSecurityCodeDAL.CheckSecurityCode(checkSecurityCodeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"NetworkError".equals(result)) {
				// CheckIMEIState is written with commit before RoleActivity starts, so it is
				// already stored when that screen's Confirm reads it.
				if (checkSecurityCodeDAL.returnState() == Constant.State_0) {
					// CheckState：0 手表无管理员，1107 已有管理员
					globalVariablesp.edit()
							.putInt("CheckIMEIState", checkSecurityCodeDAL.returnCheckState())
							.commit();
					ToolsClass.startNewActivity(context, RoleActivity.class);
					// Finishing here means Back on the relation screen does not return to this
					// one.
					finish();
				} else {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources().getString(
									R.string.SecurityCode_Failure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no, context.getResources().getString(
								R.string.app_NetworkError));
			}
			// Dismissed after every outcome, so a wrong code can be typed again.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
