/*
 * Runs the sign-up screen, where the name field doubles as the phone number that receives the SMS
 * code. The send button copies that name into a shared SendSMSCodeModel and starts
 * AsyncSendSMSCode. The tick button checks the fields in a fixed order and, once all pass, fills
 * RegisterNeedSMSCodeModel and starts AsyncRegisterNeedSMSCode behind a cancelable loading dialog.
 * Each task does its network call in doInBackground and shows the result in onPostExecute. On
 * success the returned user and access token go into the "globalvariable" preferences and
 * AddDeviceActivity is opened.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.RegisterNeedSMSCodeDAL;
import com.peltera.CaringStar.Logic.SendSMSCodeDAL;
import com.peltera.CaringStar.Model.RegisterNeedSMSCodeModel;
import com.peltera.CaringStar.Model.SendSMSCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity.
	 */
	public static RegisterActivity instance = null;
	private TextView main_title_return; // 返回（Return）
	private ImageView BackImageView; // 返回（Back）
	private TextView TitleText; // 标题
	private ImageView RightImageView; // 注册
	private EditText UserName_EditText; // 用户名
	private EditText Password_EditText; // 密码
	private EditText PasswordAgain_EditText; // 确认密码
	private EditText SMSCode_EditText; // 验证码
	private Context context; // 页面引用
	private SharedPreferences globalVariablesp; // 存储
	private TextView Send_Tv;
	private Dialog progressDialog;

	private RegisterNeedSMSCodeModel registerNeedSMSCodeModel;
	private RegisterNeedSMSCodeDAL registerNeedSMSCodeDAL;
	private AsyncRegisterNeedSMSCode asyncRegisterNeedSMSCode;

	private SendSMSCodeModel sendSMSCodeModel;
	private SendSMSCodeDAL sendSMSCodeDAL;
	private AsyncSendSMSCode asyncSendSMSCode;

	/**
	 * 入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_view);
		instance = this;
		context = this;
		// The same preference file that RemindListActivity reads its DeviceID, TypeValue and
		// Access_Token from.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		sendSMSCodeDAL = new SendSMSCodeDAL();
		sendSMSCodeModel = new SendSMSCodeModel();
		// Set once here and kept for every later send, because each tap only overwrites Phone.
		sendSMSCodeModel.VildateSence = 1;
		asyncSendSMSCode = new AsyncSendSMSCode();

		registerNeedSMSCodeDAL = new RegisterNeedSMSCodeDAL();
		registerNeedSMSCodeModel = new RegisterNeedSMSCodeModel();
		asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();

		// 初始化控件
		getView();
	}

	/**
	 * 初始化控件
	 */
	public void getView() {
		// 加载
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		// Back-pressing the dialog cancels the register task through the listener below instead of
		// leaving it running unseen.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels the task held in the field, which is the latest one started at the tick
				// button; once cancelled, AsyncTask skips onPostExecute, so nothing is saved and
				// no result dialog appears.
				asyncRegisterNeedSMSCode.cancel(true);
			}
		});

		// Title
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
		TitleText
				.setText(context.getResources().getString(R.string.Register_Title));

		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_tick);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 0 if encoding fails, so the length check below passes. In GBK an ASCII
				// letter takes 1 byte and a Chinese character 2, so ten Chinese characters (20
				// bytes) are rejected while 19 ASCII letters are accepted.
				int accountStrBytes = 0;
				try {
					accountStrBytes = UserName_EditText.getText().toString()
							.getBytes("GBK").length;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Checks run top to bottom and only the first failure shows a dialog. A field
				// holding only spaces is not equal to "" and passes.
				if (UserName_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_UserName_Empty));
				} else if (Password_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_Password_Empty));
				} else if (PasswordAgain_EditText.getText().toString()
						.equals("")) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_PasswordAgain_Empty));
				} else if (SMSCode_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_Email_Empty));
				} else if (!Password_EditText.getText().toString()
						.equals(PasswordAgain_EditText.getText().toString())) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_PasswordError_Tips));
				} else if (accountStrBytes >= 20) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.app_AccountStrLength_Tips));
				} else if (isAccountStr(UserName_EditText.getText()
						.toString())
						|| isEmoji(UserName_EditText.getText().toString())) {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources()
									.getString(R.string.app_AccountStr_Tips));
				} else {
					// 注册
					registerNeedSMSCodeModel.Username = UserName_EditText
							.getText().toString();
					// Username and LoginName both take the same field value.
					registerNeedSMSCodeModel.LoginName = UserName_EditText
							.getText().toString();
					registerNeedSMSCodeModel.SMSCode = SMSCode_EditText.getText()
							.toString();	
					registerNeedSMSCodeModel.Password = Password_EditText.getText()
							.toString();	
					// A new task is built on each tap because an AsyncTask instance can execute
					// only once.
					asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();
					// A fresh cached pool per request runs the task in parallel rather than on
					// AsyncTask's default serial executor.
					asyncRegisterNeedSMSCode.executeOnExecutor(Executors
							.newCachedThreadPool());
					// Dismissed at the end of onPostExecute on every branch, or earlier by a user
					// cancel.
					progressDialog.show();
				}
			}
		});

		// The listeners above read these fields only when clicked, by which time these assignments
		// have run.
		UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
		Password_EditText = (EditText) findViewById(R.id.Password_EditText);
		PasswordAgain_EditText = (EditText) findViewById(R.id.PasswordAgain_EditText);
		SMSCode_EditText = (EditText) findViewById(R.id.Email_EditText);
		Send_Tv = (TextView) findViewById(R.id.Send_Tv);
		Send_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = UserName_EditText.getText().toString();
				// Only emptiness is checked before the request is sent.
				if (phone.isEmpty()) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_PhoneNumberEmpty));
					return;
				}
				sendSMSCodeModel.Phone = UserName_EditText
						.getText().toString();
				// A new task per tap, since each AsyncTask runs once. A second tap while a send is
				// pending changes Phone on the shared model for any task that has not yet read it.
				asyncSendSMSCode = new AsyncSendSMSCode();
				asyncSendSMSCode
						.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
	}

	// 判断邮箱是否合法
	public boolean isEmail(String email) {
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}"

		+ "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"

		+ "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"); // 复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}

	// 判断用户名字符串是否含有特殊符号
	public boolean isAccountStr(String accountStr) {
		// find() succeeds on any one listed ASCII or full-width punctuation mark anywhere, so
		// "tom!" returns true. Underscore, ASCII hyphen and space are not in the class, so "tom_1"
		// returns false.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(accountStr);
		return m.find();
	}

	// 判断是否有表情
	public boolean isEmoji(String string) {
		// The surrogate pairs form code point ranges U+1F000 to U+1F3FF and U+1F400 to U+1F7FF,
		// and the last range covers U+2600 to U+27FF. The case flags have no effect on these
		// symbols.
		Pattern pattern = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(string);
		return matcher.find();
	}

	/*
	 * 注册
	 */
	class AsyncRegisterNeedSMSCode extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The field is replaced on each run, and onPostExecute reads returnState and the user
			// model from it.
			registerNeedSMSCodeDAL = new RegisterNeedSMSCodeDAL();
			return registerNeedSMSCodeDAL
					.RegisterNeedSMSCode(registerNeedSMSCodeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" marks a failed call. Any other result is judged by the DAL's state:
			// State_0 is success, State_1001 means the name exists, and everything else shows a
			// generic error.
			if (!"NetworkError".equals(result)) {
				if (registerNeedSMSCodeDAL.returnState() == Constant.State_0) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_yes,
							context.getResources().getString(
									R.string.Register_Success));

					// 更新本地缓存登录信息
					globalVariablesp
							.edit()
							.putString("LoginAccount",
									UserName_EditText.getText().toString())
							// The password is not kept in the preferences, and no earlier one stays behind.
							.putString("LoginPassword", "")
							.putInt("UserID",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.UserId)
							.putString(
									"UserName",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.Username)
							.putString(
									"LoginName",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.LoginName)
							.putString(
									"UserHeadImage",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.Avatar)
							.putString(
									"UserEmail",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.Email)
							.putString(
									"TimeZone",
									registerNeedSMSCodeDAL
											.returnRegisterUserModel().User.Timezone)
							// 修改缓存的角色表标识为Register、设备信息表标识为Register、用户设备个数为0、登录类型为0
							.putString("RoleFormMark", "Register")
							.putString("DeviceInformationFormMark",
									"Register")
							.putInt("DeviceCount", 0)
							.putInt("LoginType", Constant.LoginType_User)
							.putString(
									"Access_Token",
									registerNeedSMSCodeDAL
											.returnAccessToken())
							.putInt("ThirdType", -1)
							.commit();

					// This activity is not finished here, so it stays on the back stack under
					// AddDeviceActivity.
					ToolsClass.startNewActivity(context,
							AddDeviceActivity.class); // 进入添加设备页面
					
					// 注册成功后绑定设备推送
					SysApplication.getInstance().setPush();
				} else if (registerNeedSMSCodeDAL.returnState() == Constant.State_1001) {
					// State_1001 gets its own message that the user name already exists.
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_UserNameExist));
				} else {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_no,
							context.getResources().getString(
									R.string.Register_Error));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no, context.getResources().getString(
								R.string.app_NetworkError));
			}
			progressDialog.dismiss();
		}
	}

	/*
	 * 发送验证码
	 */
	class AsyncSendSMSCode extends AsyncTask<String, String, String> {
		// Each send keeps its own DAL, so a second tap's send cannot replace the one this reads.
		private SendSMSCodeDAL sendSMSCodeDAL;

		@Override
		protected String doInBackground(String... params) {
			sendSMSCodeDAL = new SendSMSCodeDAL();
			return sendSMSCodeDAL.SendSMSCode(sendSMSCodeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"NetworkError".equals(result)) {
				// Reads this task's own DAL rather than the activity's field.
				if (sendSMSCodeDAL.returnState() == Constant.State_0) {
					new ToastImageViewDialogUtil().showDialog(
							context,
							R.drawable.toast_yes,
							context.getResources().getString(
									R.string.SendSuccess));
				} else {
					// On a failure reported by the server, its own message text is shown as
					// returned.
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, sendSMSCodeDAL.returnMessage());
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no, context.getResources().getString(
								R.string.app_NetworkError));
			}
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

	@Override
	protected void onDestroy() {
		// A newer RegisterActivity created before this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
