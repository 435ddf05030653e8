/*
 * Drives the login screen, which signs in either with an account and password or with an identity
 * from QQ, WeChat or Sina obtained through UMShareAPI. A button click or the auth listener's
 * onComplete starts a background task: AsyncLogin calls LoginDAL, and AsyncValidateThird calls
 * ValidateThirdDAL. On success, onPostExecute writes the returned user or device data into the
 * "globalvariable" SharedPreferences and opens the next screen. The activity's fields are shared
 * by these paths: globalVariablesp, progressDialog, the two task fields and their DAL objects.
 * onCreate must open the preferences before getView and LoadLoginInformation run, and getView must
 * build progressDialog before any click can show it.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance being destroyed cannot clear a newer one.
	 */
	public static LoginActivity instance = null;
	/**
	 * Codes stored under "ThirdType" in preferences; a password login stores -1 instead, which is
	 * also the default AsyncValidateThird reads.
	 */
	public static final int THIRDTYPE_WEIXIN = 1;
	public static final int THIRDTYPE_QQ = 2;
	public static final int THIRDTYPE_SINA = 3;

	private Context context;
	private LoginModel loginModel;
	private LoginDAL loginDAL;

	private EditText Account_EditText, Password_EditText;
	private Button Login_Button;
	private TextView ForgotPassword_TextView, Register_TextView,
			Version_TextView;
	private ImageView login_qq_img, login_wechat_img, login_sina_img;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private AsyncLogin asyncLogin;
	private AsyncValidateThird asyncValidateThird;
	private ValidateThirdModel validateThirdModel;
	private ValidateThirdDAL validateThirdDAL;

	/**
	 * Receives UMShareAPI results for the third-party buttons. onComplete saves the profile for
	 * the platform, then starts AsyncValidateThird. onStart, onError and onCancel do nothing, so a
	 * failed or cancelled auth leaves the screen unchanged with no dialog shown.
	 */
	public UMAuthListener uMAuthListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onComplete(final SHARE_MEDIA platform, int action,
				final Map<String, String> map) {
			if (map != null) {
				// A map without "screen_name" triggers a new getPlatformInfo call with this same
				// listener, so profile data is stored only once a map carrying "screen_name"
				// arrives.
				if (map.get("screen_name") == null) {
					UMShareAPI.get(context).getPlatformInfo(LoginActivity.this,
							platform, this);
				} else {

					// WeChat uses the "name" and "unionid" keys, while Sina and QQ use
					// "screen_name" and "uid"; each branch writes all four Third* keys in one
					// commit before validation reads them.
					if (platform.equals(SHARE_MEDIA.WEIXIN)) {
						globalVariablesp
								.edit()
								.putInt("ThirdType", THIRDTYPE_WEIXIN)
								.putString("ThirdName", map.get("name"))
								.putString("ThirdID", map.get("unionid"))
								.putString("ThirdImg", map.get("headimgurl"))
								.commit();
						Log.i("123", "wx-map=" + map.keySet());

					} else if (platform.equals(SHARE_MEDIA.SINA)) {

						globalVariablesp
								.edit()
								.putInt("ThirdType", THIRDTYPE_SINA)
								.putString("ThirdName", map.get("screen_name"))
								.putString("ThirdID", map.get("uid").toString())
								.putString("ThirdImg",
										map.get("profile_image_url")).commit();
						Log.i("123", "wb-map=" + map.keySet());

					} else if (platform.equals(SHARE_MEDIA.QQ)) {
						globalVariablesp
								.edit()
								.putInt("ThirdType", THIRDTYPE_QQ)
								.putString("ThirdName", map.get("screen_name"))
								.putString("ThirdID", map.get("uid").toString())
								.putString("ThirdImg",
										map.get("profile_image_url")).commit();
						Log.i("123", "qq-map=" + map.keySet());

					} else if (platform.equals(SHARE_MEDIA.FACEBOOK)) {
						// Facebook and Twitter only log, but validation still starts below and
						// uses whatever ThirdID and ThirdType are already in preferences.
						Log.i("123", "facebook-map=" + map.keySet());
					} else if (platform.equals(SHARE_MEDIA.TWITTER)) {
						Log.i("123", "twitter-map=" + map.keySet());
					}

					// An AsyncTask can execute only once, so a fresh task is created for each
					// attempt; the field is reassigned so the dialog's cancel listener cancels
					// this run.
					asyncValidateThird = new AsyncValidateThird();
					asyncValidateThird.executeOnExecutor(
							Executors.newCachedThreadPool(), new String[] {});

					progressDialog.show();

				}

			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};

	protected void getUserInfo(SHARE_MEDIA platform) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);

		// The configuration is applied to the shared UMShareAPI before any button can start an
		// authorization.
		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(true);
		config.isOpenShareEditActivity(true);
		config.setSinaAuthType(1);
		config.setFacebookAuthType(1);
		config.setShareToLinkedInFriendScope(0);
		UMShareAPI.get(this).setShareConfig(config);

		// Stored before getView because the click listeners and dialogs built there use this
		// context.
		this.context = LoginActivity.this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		instance = this;

		loginModel = new LoginModel();
		loginDAL = new LoginDAL();
		asyncLogin = new AsyncLogin();
		// Created in advance so the dialog's cancel listener has non-null task fields even before
		// the first login attempt.
		asyncValidateThird = new AsyncValidateThird();
		validateThirdDAL = new ValidateThirdDAL();
		validateThirdModel = new ValidateThirdModel();

		// Any exception from the deletion is swallowed, so a missing or locked directory does not
		// stop the screen from opening.
		File PersonHeadImage = new File("/sdcard/caringstar/");
		try {
			new ToolsClass().deleteFile(PersonHeadImage);

		} catch (Exception e) {

		}
		// getView binds the EditTexts that LoadLoginInformation fills, so it has to run first.
		getView();
		LoadLoginInformation();
	}

	/**
	 * Starts the platform's authorization and profile request; the result comes back through
	 * uMAuthListener.onComplete.
	 */
	private void callThirdPartyPlatform(SHARE_MEDIA medium) {
		UMShareAPI.get(context).getPlatformInfo(LoginActivity.this, medium,
				this.uMAuthListener);
	}

	public void getView() {

		// mkdir creates only the last path element, so this succeeds only if the parent directory
		// already exists.
		String filePath = new ToolsClass().getVoiceFirstDirectoryPath();
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdir();
		}

		login_qq_img = (ImageView) findViewById(R.id.login_qq_img);
		login_qq_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用第三方平台的认证接口
				callThirdPartyPlatform(SHARE_MEDIA.QQ);

			}
		});

		login_wechat_img = (ImageView) findViewById(R.id.login_wechat_img);
		login_wechat_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 调用第三方平台的认证接口
				callThirdPartyPlatform(SHARE_MEDIA.WEIXIN);

			}
		});

		login_sina_img = (ImageView) findViewById(R.id.login_sina_img);
		login_sina_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 调用第三方平台的认证接口
				callThirdPartyPlatform(SHARE_MEDIA.SINA);

			}
		});

		Account_EditText = (EditText) findViewById(R.id.Account_EditText);
		Password_EditText = (EditText) findViewById(R.id.Password_EditText);

		Register_TextView = (TextView) findViewById(R.id.Register_TextView);
		Register_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewActivity(context, RegisterActivity.class);
			}
		});

		ForgotPassword_TextView = (TextView) findViewById(R.id.ForgotPassword_TextView);
		ForgotPassword_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewActivity(context,
						FindPasswordActivity.class);
			}
		});

		Login_Button = (Button) findViewById(R.id.Login_Button);
		Login_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The account is checked first, so if both fields are empty only the empty-account
				// message appears and no task starts.
				if (Account_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil()
							.showDialog(
									context,
									R.drawable.toast_no,
									context.getResources()
											.getString(
													R.string.Login_Account_Empty));
				} else if (Password_EditText.getText().toString().equals("")) {
					new ToastImageViewDialogUtil()
							.showDialog(
									context,
									R.drawable.toast_no,
									context.getResources()
											.getString(
													R.string.Login_Password_Empty));
				} else {
					// The credentials go into loginModel for the task and into preferences, which
					// LoadLoginInformation uses to refill the fields on every resume.
					loginModel.Name = Account_EditText.getText().toString();
					loginModel.Pass = Password_EditText.getText().toString();
					globalVariablesp
							.edit()
							.putString("LoginAccount",
									Account_EditText.getText().toString())
							.putString("LoginPassword",
									Password_EditText.getText().toString())
							.commit();

					asyncLogin = new AsyncLogin();
					asyncLogin.executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] {});
					progressDialog.show();
				}
			}
		});

		Version_TextView = (TextView) findViewById(R.id.Version_TextView);
		Version_TextView.setText(getString(R.string.app_Version)
				+ new ToolsClass().getVersionName(context));

		progressDialog = new ToolsClass()
				.createLoadingDialog(
						context,
						context.getResources().getString(R.string.Login_Loding));
		// Cancelling with the back key stops both tasks; cancel(true) means onPostExecute is not
		// called for a cancelled task, so none of its preference writes or navigation happen.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncLogin.cancel(true);
				asyncValidateThird.cancel(true);
			}
		});

	}

	/**
	 * Keys that were never saved come back as "", which leaves the fields empty.
	 */
	public void LoadLoginInformation() {
		Account_EditText.setText(globalVariablesp.getString("LoginAccount", ""));
		Password_EditText.setText(globalVariablesp.getString("LoginPassword",
				""));

	}

	/**
	 * doInBackground replaces loginDAL with a new instance, and onPostExecute reads state, login
	 * type and models from that same instance, so the two steps must share the field.
	 */
	class AsyncLogin extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			loginDAL = new LoginDAL();
			return loginDAL.Login(loginModel);
		}

		@Override
		protected void onPostExecute(String temp) {
			// Checked in this order: the literal "NetworkError" result, then state 0 (success),
			// then 1000 (unknown account); any other state shows the generic failure message.
			if ("NetworkError".equals(temp)) {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no,
						context.getResources()
								.getString(R.string.app_NetworkError));
			} else if (loginDAL.returnState() == Constant.State_0) {

				if (loginDAL.returnloginType() == Constant.LoginType_User) {

					LoginUserInfoModel loginUserInfoModel = loginDAL.returnLoginUserInfoModel();
					globalVariablesp
							.edit()
							.putInt("UserID", loginUserInfoModel.Item.UserId)
							.putString("UserName",
									loginUserInfoModel.Item.Username)
							.putString("LoginName",
									loginUserInfoModel.Item.LoginName)
							.putString("UserHeadImage",
									loginUserInfoModel.Item.Avatar)
							.putString("AppDownloadURL",
									loginUserInfoModel.Item.CodeUrl)
							.putString("UserEmail",
									loginUserInfoModel.Item.Email)
							.putString("TimeZone",
									loginUserInfoModel.Item.Timezone)
							.putInt("DeviceCount",
									loginUserInfoModel.Item.DeviceCount)
							.commit();

					// For example, DeviceCount 2 opens the main screen and finishes this activity.
					// DeviceCount 0 records "Login" under WaitFormMark and opens WaitActivity
					// without finishing, so back returns here.
					if (loginUserInfoModel.Item.DeviceCount > 0) {
						ToolsClass.startNewActivity(context,
								MainDrawerLayoutActivity.class);
						finish();
					} else {
						globalVariablesp.edit()
								.putString("WaitFormMark", "Login").commit();
						ToolsClass.startNewActivity(context, WaitActivity.class);
					}
				} else if (loginDAL.returnloginType() == Constant.LoginType_Device) {
					LoginDeviceInfoModel loginDeviceInfoModel = loginDAL
							.returnLoginDeviceInfoModel();
					globalVariablesp
							.edit()
							.putInt("DeviceID", loginDeviceInfoModel.Item.DeviceId)
							.putString("DeviceName",
									loginDeviceInfoModel.Item.DeviceName)
							.putString("LoginName",
									loginDeviceInfoModel.Item.LoginName)
							.putString("TimeZone",
									loginDeviceInfoModel.Item.Timezone)
							.commit();
					ToolsClass.startNewActivity(context,
							MainDrawerLayoutActivity.class);
					finish();
				}

				// Runs after either branch, even after finish(), because finish does not return
				// from this method; ThirdType -1 marks the session as a password login.
				globalVariablesp
						.edit()
						.putInt("LoginType", loginDAL.returnloginType())
						.putString("Access_Token", loginDAL.returnAccessToken())
						.putBoolean("LoginSuccess", true)
						.putInt("ThirdType", -1).commit();
				SysApplication.getInstance().setPush();
			} else if (loginDAL.returnState() == Constant.State_1000) {
				new ToastImageViewDialogUtil()
						.showDialog(
								context,
								R.drawable.toast_no,
								context.getResources().getString(
										R.string.Login_AccountDoesNotExist));
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no,
						context.getResources().getString(R.string.Login_Failure));

			}

			// Runs for every outcome, so the dialog shown at click time always closes once a task
			// completes normally.
			progressDialog.dismiss();
		}
	}

	/**
	 * Mirrors AsyncLogin but authenticates with the third-party identity that uMAuthListener just
	 * saved. Missing keys default to "" and -1.
	 */
	class AsyncValidateThird extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID",
					"");
			validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType",
					-1);
			validateThirdDAL = new ValidateThirdDAL();
			return validateThirdDAL.ValidateThirdModel(validateThirdModel);
		}

		@Override
		protected void onPostExecute(String temp) {
			if ("NetworkError".equals(temp)) {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no,
						context.getResources()
								.getString(R.string.app_NetworkError));
			} else if (validateThirdDAL.returnState() == Constant.State_0) {

				if (validateThirdDAL.returnloginType() == Constant.LoginType_User) {

					LoginUserInfoModel loginUserInfoModel = validateThirdDAL
							.returnLoginUserInfoModel();
					globalVariablesp
							.edit()
							.putInt("UserID", loginUserInfoModel.Item.UserId)
							.putString("UserName",
									loginUserInfoModel.Item.Username)
							.putString("LoginName",
									loginUserInfoModel.Item.LoginName)
							.putString("UserHeadImage",
									loginUserInfoModel.Item.Avatar)
							.putString("AppDownloadURL",
									loginUserInfoModel.Item.CodeUrl)
							.putString("UserEmail",
									loginUserInfoModel.Item.Email)
							.putString("TimeZone",
									loginUserInfoModel.Item.Timezone)
							.putInt("DeviceCount",
									loginUserInfoModel.Item.DeviceCount)
							.commit();

					if (loginUserInfoModel.Item.DeviceCount > 0) {
						ToolsClass.startNewActivity(context,
								MainDrawerLayoutActivity.class);
						finish();
					} else {
						globalVariablesp.edit()
								.putString("WaitFormMark", "Login").commit();
						ToolsClass.startNewActivity(context, WaitActivity.class);
					}
				} else if (validateThirdDAL.returnloginType() == Constant.LoginType_Device) {
					LoginDeviceInfoModel loginDeviceInfoModel = validateThirdDAL
							.returnLoginDeviceInfoModel();
					globalVariablesp
							.edit()
							.putInt("DeviceID", loginDeviceInfoModel.Item.DeviceId)
							.putString("DeviceName",
									loginDeviceInfoModel.Item.DeviceName)
							.putString("LoginName",
									loginDeviceInfoModel.Item.LoginName)
							.putString("TimeZone",
									loginDeviceInfoModel.Item.Timezone)
							.commit();
					ToolsClass.startNewActivity(context,
							MainDrawerLayoutActivity.class);
					finish();
				}

				// The server's ThirdParty record overwrites the Third* keys the listener wrote, so
				// the stored identity matches the server's.
				ValidateThirdReturnModel validateThirdReturnModel = validateThirdDAL
						.returnValidateThirdReturnModel();

				globalVariablesp
						.edit()
						.putInt("LoginType", validateThirdDAL.returnloginType())
						.putString("Access_Token",
								validateThirdDAL.returnAccessToken())
						.putInt("ThirdType",
								validateThirdReturnModel.ThirdParty.ThirdType)
						.putString("ThirdName",
								validateThirdReturnModel.ThirdParty.ThirdName)
						.putString("ThirdID",
								validateThirdReturnModel.ThirdParty.ThirdID)
						.putString("ThirdImg",
								validateThirdReturnModel.ThirdParty.ThirdImg)
						.commit();
				SysApplication.getInstance().setPush();
			} else if (validateThirdDAL.returnState() == Constant.State_1702) {

				ToolsClass.startNewActivity(context,
						BindingAccountActivity.class);
			}

			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Refills the fields from preferences each time the screen returns, such as after
		// registering or recovering a password elsewhere.
		LoadLoginInformation();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// Releases the share SDK's resources for this activity when it is destroyed.
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passes the bundle to UMShareAPI so its auth state is saved along with the activity's.
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI, which lets the SDK complete an authorization
		// begun in another app and call uMAuthListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
