/*
 * Registers a new account by phone number and SMS code, then binds the stored third-party identity
 * to it through the parent's bind. Tapping Send_Tv requests a code for the entered number with
 * AsyncSendSMSCode. The register button checks the fields in order and starts
 * AsyncRegisterNeedSMSCode with the loading dialog showing. On State_0 the register task passes
 * the same login name and password to bind, whose task ends the flow. The fragment reuses the
 * parent's context, preferences, dialog and bind task but replaces its layout and widget wiring.
 */
package com.peltera.CaringStar.Fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.RegisterNeedSMSCodeDAL;
import com.peltera.CaringStar.Logic.SendSMSCodeDAL;
import com.peltera.CaringStar.Model.RegisterNeedSMSCodeModel;
import com.peltera.CaringStar.Model.SendSMSCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;

import java.util.concurrent.Executors;

/**
 * 绑定新账号：手机号注册（短信验证码），注册成功后把已保存的第三方身份绑定到新账号
 */
public class BindingNewAccountFragment extends BindingOldAccountFragment {

    private EditText UserName_EditText; // 手机号
    private EditText SMSCode_EditText; // 验证码
    private TextView Send_Tv;
    private EditText Password_EditText;
    private EditText PasswordAgain_EditText;
    private Button Register_Button;

    private SendSMSCodeModel sendSMSCodeModel;
    private SendSMSCodeDAL sendSMSCodeDAL;
    private AsyncSendSMSCode asyncSendSMSCode;

    private RegisterNeedSMSCodeModel registerNeedSMSCodeModel;
    private RegisterNeedSMSCodeDAL registerNeedSMSCodeDAL;
    private AsyncRegisterNeedSMSCode asyncRegisterNeedSMSCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first: it sets context, the preferences and progressDialog,
        // which the lines below use.
        super.onCreate(savedInstanceState);

        sendSMSCodeDAL = new SendSMSCodeDAL();
        sendSMSCodeModel = new SendSMSCodeModel();
        // Set once here; only Phone changes between sends.
        sendSMSCodeModel.VildateSence = 1;
        asyncSendSMSCode = new AsyncSendSMSCode();

        registerNeedSMSCodeDAL = new RegisterNeedSMSCodeDAL();
        registerNeedSMSCodeModel = new RegisterNeedSMSCodeModel();
        asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();

        // Replaces the parent's cancel listener, which stopped only the bind task, so a cancel
        // during either step stops both.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncRegisterNeedSMSCode.cancel(true);
                asyncBindThirdParty.cancel(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates its own layout and calls its own getView, which overrides the parent's, so the
        // parent's account fields and binding button are never wired in this fragment.
        View view = inflater.inflate(R.layout.binding_new_account_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds the widgets of the view inflated in onCreateView (not Fragment.getView()).
     */
    public void getView(View view) {
        UserName_EditText = (EditText) view.findViewById(R.id.UserName_EditText);
        SMSCode_EditText = (EditText) view.findViewById(R.id.Email_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        PasswordAgain_EditText = (EditText) view.findViewById(R.id.PasswordAgain_EditText);

        Send_Tv = (TextView) view.findViewById(R.id.Send_Tv);
        Send_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is refused; the number is sent untrimmed and unchecked
                // otherwise.
                if (UserName_EditText.getText().toString().isEmpty()) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PhoneNumberEmpty));
                    return;
                }
                sendSMSCodeModel.Phone = UserName_EditText.getText().toString();
                // A fresh task is needed per tap because an AsyncTask runs only once. No dialog is
                // shown, so the outcome appears only as a toast dialog.
                asyncSendSMSCode = new AsyncSendSMSCode();
                asyncSendSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        Register_Button = (Button) view.findViewById(R.id.Register_Button);
        Register_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so each tap shows at most one message; the
                // password match is tested last.
                if (UserName_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_UserName_Empty));
                } else if (Password_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Password_Empty));
                } else if (PasswordAgain_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordAgain_Empty));
                } else if (SMSCode_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Email_Empty));
                } else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordError_Tips));
                } else {
                    // 注册
                    registerNeedSMSCodeModel.Username = UserName_EditText.getText().toString();
                    // The phone number serves as both user name and login name, and bind later
                    // uses this login name and password to bind the third-party identity.
                    registerNeedSMSCodeModel.LoginName = UserName_EditText.getText().toString();
                    registerNeedSMSCodeModel.SMSCode = SMSCode_EditText.getText().toString();
                    registerNeedSMSCodeModel.Password = Password_EditText.getText().toString();
                    asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();
                    asyncRegisterNeedSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
                    // The parent made the dialog cancelable, and the listener set in onCreate
                    // cancels the asyncRegisterNeedSMSCode just assigned.
                    progressDialog.show();
                }
            }
        });
    }

    /*
     * 注册，成功后绑定
     */
    class AsyncRegisterNeedSMSCode extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            registerNeedSMSCodeDAL = new RegisterNeedSMSCodeDAL();
            return registerNeedSMSCodeDAL.RegisterNeedSMSCode(registerNeedSMSCodeModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                if (registerNeedSMSCodeDAL.returnState() == Constant.State_0) {
                    // 加载框在绑定结束后关闭
                    bind(registerNeedSMSCodeModel.LoginName, registerNeedSMSCodeModel.Password);
                    // Returning skips the dismiss below, so the dialog stays up through bind;
                    // bind's task dismisses it when binding ends.
                    return;
                } else if (registerNeedSMSCodeDAL.returnState() == Constant.State_1001) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_UserNameExist));
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Error));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
            // Reached on every path except a successful registration, closing the dialog shown by
            // the register button.
            progressDialog.dismiss();
        }
    }

    /*
     * 发送验证码
     */
    class AsyncSendSMSCode extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            sendSMSCodeDAL = new SendSMSCodeDAL();
            return sendSMSCodeDAL.SendSMSCode(sendSMSCodeModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                if (sendSMSCodeDAL.returnState() == Constant.State_0) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.SendSuccess));
                } else {
                    // Failures show the message text from the DAL rather than a fixed string.
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, sendSMSCodeDAL.returnMessage());
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
        }
    }
}
