/*
 * Final step of adding a watch: the user gives a relation name and, when the stored NeedPhone flag
 * is set, a phone. AsyncAddDevice sends them with UserID, AddDeviceID and Access_Token from the
 * "globalvariable" preferences. On success the stored CheckIMEIState, as written by
 * SecurityCodeActivity, picks the outcome: 1107 leads to WaitActivity, and any other value makes
 * the watch current and reopens the main screen. Failures and network errors show a dialog and
 * leave the form open for another try.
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
import com.peltera.CaringStar.Logic.AddDeviceDAL;
import com.peltera.CaringStar.Model.AddDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 关系：设备校验通过后（CheckIMEIState 0 或 1107）填写关系与电话，添加设备
 * State 0 binds the watch to the user; 1107 files a request to the watch's admin.
 */
public class RoleActivity extends BaseActivity {

	private TextView main_title_return; // 返回（Return）
	private ImageView BackImageView; // 返回（Back）
	private TextView TitleText; // 标题
	private EditText Relation_EditText; // 关系
	private EditText Phone_EditText; // 电话
	private Button Confirm_Button; // 确定
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;

	private AddDeviceModel addDeviceModel;
	private AddDeviceDAL addDeviceDAL;
	private AsyncAddDevice asyncAddDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		addDeviceDAL = new AddDeviceDAL();
		addDeviceModel = new AddDeviceModel();
		asyncAddDevice = new AsyncAddDevice();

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
				asyncAddDevice.cancel(true);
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
		TitleText.setText(context.getResources().getString(R.string.Role_Title));

		Relation_EditText = (EditText) findViewById(R.id.Relation_EditText);
		Phone_EditText = (EditText) findViewById(R.id.Phone_EditText);
		// Confirm reads the same flag again, so the field's visibility and the phone check always
		// agree.
		if (globalVariablesp.getBoolean("NeedPhone", false)) {
			Phone_EditText.setVisibility(View.VISIBLE);
		} else {
			Phone_EditText.setVisibility(View.GONE);
		}

		Confirm_Button = (Button) findViewById(R.id.Confirm_Button);
		Confirm_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The relation is checked first; an input of only spaces is not equal to "" and
				// passes.
				if (Relation_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources()
									.getString(R.string.Role_Relation_Empty));
				} else if (globalVariablesp.getBoolean("NeedPhone", false)
						&& Phone_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources()
									.getString(R.string.Role_Phone_Empty));
				} else {
					addDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
					addDeviceModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
					addDeviceModel.RelationName = Relation_EditText.getText().toString();
					// The phone text is sent even when the field is hidden, and is then whatever
					// the hidden field holds.
					addDeviceModel.Phone = Phone_EditText.getText().toString();
					addDeviceModel.Token = globalVariablesp.getString("Access_Token", "");
					// A new task per tap because an AsyncTask runs only once; the model is filled
					// first so the background step sends this input.
					asyncAddDevice = new AsyncAddDevice();
					asyncAddDevice.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
	}

	/*
	 * 添加设备
	 */
	class AsyncAddDevice extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// onPostExecute reads this DAL's state and device count.
			addDeviceDAL = new AddDeviceDAL();
			return addDeviceDAL.AddDevice(addDeviceModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"NetworkError".equals(result)) {
				if (addDeviceDAL.returnState() == Constant.State_0) {
					// A missing key reads as -1, which goes to the binding branch.
					if (globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_1107) {
						// 手表已有管理员：申请已发给管理员，进入等待页面
						globalVariablesp.edit().putString("WaitFormMark", "Role").commit();
						ToolsClass.startNewActivity(context, WaitActivity.class);
						finish();
					} else {
						// 手表已绑定到此用户
						globalVariablesp.edit()
								.putInt("DeviceID", globalVariablesp.getInt("AddDeviceID", -1))
								.putString("IMEI", globalVariablesp.getString("CheckIMEI", ""))
								.putString("TypeValue", globalVariablesp.getString("CheckDeviceModel", ""))
								.putInt("DeviceCount", addDeviceDAL.returnDeviceCount())
								.commit();
						// The DeviceID written above with commit is the one
						// MainDrawerLayoutActivity's load picks as current; the open add-device
						// and registration screens are closed here so only the new main screen
						// remains.
						if (AddDeviceActivity.instance != null) {
							AddDeviceActivity.instance.finish();
						}
						if (RegisterActivity.instance != null) {
							RegisterActivity.instance.finish();
						}
						// 已打开的主页换成新的
						if (MainDrawerLayoutActivity.instance != null) {
							// Finishing the old main screen and starting a new one runs onCreate
							// again, which reads the new DeviceID from preferences.
							MainDrawerLayoutActivity.instance.finish();
						}
						ToolsClass.startNewActivity(context, MainDrawerLayoutActivity.class);
						finish();
					}
				} else {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources().getString(
									R.string.Role_Failure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no, context.getResources().getString(
								R.string.app_NetworkError));
			}
			// Dismissed after every outcome so the form can be used again after a failure.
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
