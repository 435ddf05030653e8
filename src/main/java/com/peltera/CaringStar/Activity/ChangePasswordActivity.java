/*
 * Lets a signed-in user or device change its password. onCreate fills a ChangePasswordRequestModel
 * from the "globalvariable" preferences with the login type, the matching id and the access token.
 * The button checks the three fields, then runs AsyncTaskChangePassword on a new cached thread
 * pool while a cancellable loading dialog shows. The task adds the typed passwords to the model,
 * calls ChangePasswordDAL.ChangePassword in the background, and onPostExecute reads the DAL's
 * state code to pick the outcome. On success it clears the stored login, stops push, closes
 * PersonalCenterActivity, MainDrawerLayoutActivity and itself, and opens LoginActivity.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.ChangePasswordDAL;
import com.peltera.CaringStar.Model.ChangePasswordRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends BaseActivity
{

	/** Find view */
	private ImageView BackImageView;
	private TextView TitleText;
	private EditText OldPassword_EditText, NewPassword_EditText, ConfirmPassword_EditText;
	private Button ChangePassword_Button;
	/** Context */
	private Context context;
	/** Thread */
	private AsyncTaskChangePassword asyncTaskChangePassword;
	/** Dialog */
	private Dialog progressDialog;
	/** DAL */
	private ChangePasswordDAL changePasswordDAL;
	/** Request Model */
	private ChangePasswordRequestModel changePasswordRequestModel;
	private SharedPreferences globalVariablesp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		context = this;
		// Same preferences file that CommandSendHtmlActivity reads its ids from.
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Created up front so the dialog's cancel listener has a task to cancel before the first
		// button press.
		asyncTaskChangePassword = new AsyncTaskChangePassword();
		changePasswordRequestModel = new ChangePasswordRequestModel();

		// Stored as -1 when the key is missing, in which case neither branch below matches and Id
		// keeps its initial value.
		changePasswordRequestModel.LoginType = globalVariablesp.getInt("LoginType", -1);
		// Login type 0 uses the user id, 1 uses the device id
		if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User)
			changePasswordRequestModel.Id = globalVariablesp.getInt("UserID", -1);
		else if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device)
			changePasswordRequestModel.Id = globalVariablesp.getInt("DeviceID", -1);
		// Empty string when no token is stored.
		changePasswordRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		changePasswordDAL = new ChangePasswordDAL();
		getView();
	}

	public void getView()
	{
		// One dialog is built here and reused for every attempt.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancels whichever task the field holds at the time, which is the most recent one
				// because each press replaces it. A cancelled AsyncTask skips onPostExecute.
				asyncTaskChangePassword.cancel(true);
			}
		});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.ChangePassword_Title));
		ChangePassword_Button = (Button) findViewById(R.id.ChangePassword_Button);
		ChangePassword_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order and only the first failing one shows a message; a field of
				// only spaces counts as empty because of trim().
				if ("".equals(OldPassword_EditText.getText().toString().trim()))
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty));
				} else if ("".equals(NewPassword_EditText.getText().toString().trim()))
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty));
				} else if ("".equals(ConfirmPassword_EditText.getText().toString().trim()))
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty));
				} else if (!NewPassword_EditText.getText().toString().trim().equals(ConfirmPassword_EditText.getText().toString().trim()))
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordError));
				} else
				{
					// An AsyncTask can run only once, so each press needs a new instance;
					// executing the old one again would throw IllegalStateException.
					asyncTaskChangePassword = new AsyncTaskChangePassword();
					// Runs on its own cached pool instead of AsyncTask's default serial executor;
					// the empty array means doInBackground gets no parameters.
					asyncTaskChangePassword.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { });
					progressDialog.show();
				}
			}
		});
		OldPassword_EditText = (EditText) findViewById(R.id.OldPassword_EditText);
		NewPassword_EditText = (EditText) findViewById(R.id.NewPassword_EditText);
		ConfirmPassword_EditText = (EditText) findViewById(R.id.ConfirmPassword_EditText);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			// Recreated on every run so that the returnState read in onPostExecute comes from the
			// object that made this request.
			changePasswordDAL = new ChangePasswordDAL();
			changePasswordRequestModel.OldPass = OldPassword_EditText.getText().toString();
			changePasswordRequestModel.NewPass = NewPassword_EditText.getText().toString();
			return changePasswordDAL.ChangePassword(changePasswordRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString)
		{
			progressDialog.dismiss();

			// The DAL returns the string "NetworkError" when the request could not be completed;
			// any other string means the server answered and returnState holds its code.
			if (!resultString.equals("NetworkError"))
			{
				// State_0 means success, State_1004 means the old password did not match, and any
				// other code is a generic failure.
				if (changePasswordDAL.returnState() == Constant.State_0)
				{
					// Blanks the saved password and sets LoginSuccess to false so the next login
					// needs the new password; commit writes synchronously before the screens
					// close.
					globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();
					SysApplication.getInstance().stopJPush();
					// Needs the static instances of both screens to be set, which holds only while
					// those screens are still open.
					PersonalCenterActivity.instance.finish();
					MainDrawerLayoutActivity.instance.finish();
					finish();
					Intent LoginIntent = new Intent(context, LoginActivity.class);
					startActivity(LoginIntent);
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess));
				} else if (changePasswordDAL.returnState() == Constant.State_1004)
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_OldPasswordError));
				} else
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail));
				}
			} else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
		}
	}
}
