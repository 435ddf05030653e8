/*
 * Lets a user reset a forgotten password with an SMS code. Tapping Send_Tv sends a code to the
 * number typed in the user-name field through AsyncSendSMSCode. Tapping FindPassword_Button checks
 * the form, fills changePasswordNeedSMSCodeModel and submits it with
 * AsyncChangePasswordNeedSMSCode under a loading dialog. Both tasks report their outcome through
 * ToastImageViewDialogUtil dialogs, and a successful reset closes the activity half a second
 * later. Each tap builds a new task on its own thread pool, while the two request models are
 * activity fields reused across taps.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.ChangePasswordNeedSMSCodeDAL;
import com.peltera.CaringStar.Logic.SendSMSCodeDAL;
import com.peltera.CaringStar.Model.ChangePasswordNeedSMSCodeModel;
import com.peltera.CaringStar.Model.SendSMSCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {

    private ImageView BackImageView;// 标题栏左边的按钮
    private Button FindPassword_Button;

    private EditText UserName_EditText;
    private EditText SMSCode_EditText;
    private TextView Send_Tv;
    private EditText Password_EditText;
    private EditText PasswordAgain_EditText;

    private TextView TitleText;// 标题内容
    private TextView main_title_return;


    private Context context;
    private Dialog progressDialog;


    private SharedPreferences globalVariablesp;

    /**
     * Filled field by field on each valid submit and read by the background request; it is reused
     * between submissions, not rebuilt.
     */
    private ChangePasswordNeedSMSCodeModel changePasswordNeedSMSCodeModel;
    private ChangePasswordNeedSMSCodeDAL changePasswordNeedSMSCodeDAL;
    private AsyncChangePasswordNeedSMSCode asyncChangePasswordNeedSMSCode;
    private SendSMSCodeDAL sendSMSCodeDAL;
    /**
     * Created once in onCreate with its scene fixed there; only Phone changes from one send to the
     * next.
     */
    private SendSMSCodeModel sendSMSCodeModel;
    private AsyncSendSMSCode asyncSendSMSCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_view);
        context = this;

        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        sendSMSCodeDAL = new SendSMSCodeDAL();
        sendSMSCodeModel = new SendSMSCodeModel();
        sendSMSCodeModel.VildateSence = 2;//找回密码

        asyncSendSMSCode = new AsyncSendSMSCode();

        changePasswordNeedSMSCodeDAL = new ChangePasswordNeedSMSCodeDAL();
        changePasswordNeedSMSCodeModel = new ChangePasswordNeedSMSCodeModel();
        asyncChangePasswordNeedSMSCode = new AsyncChangePasswordNeedSMSCode();
        getView();
    }

    public void getView() {

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);

        // Only the password-reset task is cancelled here, because the SMS send never shows this
        // dialog.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                asyncChangePasswordNeedSMSCode.cancel(true);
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
        // Gives the title bar a second close control that behaves like the back image.
        main_title_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.FindPassword_Title));

        FindPassword_Button = (Button) findViewById(R.id.FindPassword_Button);
        // The listener reads the EditText fields only when tapped, so binding them further down
        // still works: onCreate finishes before any tap can happen.
        FindPassword_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows its dialog, so an empty
                // user name is the one reported even when every other field is empty too.
                if (UserName_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_UserName_Empty));
                } else if (SMSCode_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Email_Empty));
                } else if (Password_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Password_Empty));
                } else if (PasswordAgain_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordAgain_Empty));
                } else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordError_Tips));
                } else {
                    changePasswordNeedSMSCodeModel.LoginName = UserName_EditText.getText().toString();
                    changePasswordNeedSMSCodeModel.SMSCode = SMSCode_EditText.getText().toString();
                    changePasswordNeedSMSCodeModel.NewPass = Password_EditText.getText().toString();
                    // The token comes from saved preferences and is an empty string when none was
                    // stored.
                    changePasswordNeedSMSCodeModel.Token = globalVariablesp.getString("Access_Token", "");
                    asyncChangePasswordNeedSMSCode = new AsyncChangePasswordNeedSMSCode();
                    // The dialog is shown right after the task starts; the task's onPostExecute
                    // dismisses it, and cancelling the dialog cancels this task.
                    asyncChangePasswordNeedSMSCode.executeOnExecutor(Executors.newCachedThreadPool());

                    progressDialog.show();
                }

            }
        });
        UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
        SMSCode_EditText = (EditText) findViewById(R.id.Email_EditText);

        Password_EditText = (EditText) findViewById(R.id.Password_EditText);

        PasswordAgain_EditText = (EditText) findViewById(R.id.PasswordAgain_EditText);

        Send_Tv = (TextView) findViewById(R.id.Send_Tv);
        Send_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = UserName_EditText.getText().toString();
                // Only emptiness is checked; any non-empty text is sent as the phone number.
                if (phone.isEmpty()) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PhoneNumberEmpty));
                } else {

                    sendSMSCodeModel.Phone = UserName_EditText.getText().toString();//使用用户名
                    asyncSendSMSCode = new AsyncSendSMSCode();
                    // Each tap starts another send without waiting for the previous one; each send
                    // keeps its own DAL.
                    asyncSendSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
                }

            }
        });

    }

    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    class AsyncChangePasswordNeedSMSCode extends AsyncTask<String, String, String> {
        // 可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(String... params) {
            // Replaces the activity's DAL field, which onPostExecute then reads for the reply
            // state.
            changePasswordNeedSMSCodeDAL = new ChangePasswordNeedSMSCodeDAL();
            return changePasswordNeedSMSCodeDAL.ChangePasswordNeedSMSCode(changePasswordNeedSMSCodeModel);

        }

        // 这里的Result，就是上面doInBackground执行后的返回值，所以这里是"执行完毕"
        @Override
        protected void onPostExecute(final String result) {

            // The constant-first equals means a null result is not treated as a network error and
            // falls through to the state check.
            if (!"NetworkError".equals(result)) {
                // Only State_0 counts as success; any other state shows the fixed failure text,
                // not a message from the server.
                if (changePasswordNeedSMSCodeDAL.returnState() == Constant.State_0) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.FindPassword_Success));
                    Handler mHandler = new Handler();
                    // The 500 ms delay leaves the success dialog on screen briefly before finish()
                    // closes the activity; the Handler is created here on the UI thread, so finish
                    // runs there too.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    // 其他情况
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.FindPassword_Failure));
                }

            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }

            // The dialog is dismissed after every reply that reaches this method, and any
            // exception from dismissing is printed rather than thrown.
            try {

                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class AsyncSendSMSCode extends AsyncTask<String, String, String> {
        // Each send keeps its own DAL, so a second tap's send cannot replace the one this reads.
        private SendSMSCodeDAL sendSMSCodeDAL;

        @Override
        protected String doInBackground(String... strings) {
            sendSMSCodeDAL = new SendSMSCodeDAL();
            return sendSMSCodeDAL.SendSMSCode(sendSMSCodeModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                // Unlike the reset task, a failure here shows the text from returnMessage()
                // instead of a fixed string.
                if (sendSMSCodeDAL.returnState() == Constant.State_0) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.SendSuccess));
                } else {
                    // 其他情况
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, sendSMSCodeDAL.returnMessage());
                }

            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
        }
    }
}
