package com.peltera.CaringStar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.BindThirdPartyDAL;
import com.peltera.CaringStar.Logic.RegisterNeedSMSCodeDAL;
import com.peltera.CaringStar.Logic.SendSMSCodeDAL;
import com.peltera.CaringStar.Model.BindThirdPartyModel;
import com.peltera.CaringStar.Model.RegisterNeedSMSCodeModel;
import com.peltera.CaringStar.Model.SendSMSCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 绑定新账号：手机号注册（短信验证码），注册成功后把已保存的第三方身份绑定到新账号
 */
public class BindingNewAccountFragment extends Fragment {

    private Context context;
    private EditText UserName_EditText; // 手机号
    private EditText Email_EditText; // 验证码
    private TextView Send_Tv;
    private EditText Password_EditText;
    private EditText PasswordAgain_EditText;
    private Button Register_Button;
    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;

    private SendSMSCodeModel sendSMSCodeModel;
    private SendSMSCodeDAL sendSMSCodeDAL;
    private AsyncSendSMSCode asyncSendSMSCode;

    private RegisterNeedSMSCodeModel registerNeedSMSCodeModel;
    private RegisterNeedSMSCodeDAL registerNeedSMSCodeDAL;
    private AsyncRegisterNeedSMSCode asyncRegisterNeedSMSCode;

    private BindThirdPartyModel bindThirdPartyModel;
    private BindThirdPartyDAL bindThirdPartyDAL;
    private AsyncBindThirdParty asyncBindThirdParty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        sendSMSCodeDAL = new SendSMSCodeDAL();
        sendSMSCodeModel = new SendSMSCodeModel();
        sendSMSCodeModel.VildateSence = 1;
        asyncSendSMSCode = new AsyncSendSMSCode();

        registerNeedSMSCodeDAL = new RegisterNeedSMSCodeDAL();
        registerNeedSMSCodeModel = new RegisterNeedSMSCodeModel();
        asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();

        bindThirdPartyDAL = new BindThirdPartyDAL();
        bindThirdPartyModel = new BindThirdPartyModel();
        asyncBindThirdParty = new AsyncBindThirdParty();

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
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
        View view = inflater.inflate(R.layout.binding_new_account_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds the widgets of the view inflated in onCreateView (not Fragment.getView()).
     */
    public void getView(View view) {
        UserName_EditText = (EditText) view.findViewById(R.id.UserName_EditText);
        Email_EditText = (EditText) view.findViewById(R.id.Email_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        PasswordAgain_EditText = (EditText) view.findViewById(R.id.PasswordAgain_EditText);

        Send_Tv = (TextView) view.findViewById(R.id.Send_Tv);
        Send_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserName_EditText.getText().toString().isEmpty()) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PhoneNumberEmpty));
                    return;
                }
                sendSMSCodeModel.Phone = UserName_EditText.getText().toString();
                asyncSendSMSCode = new AsyncSendSMSCode();
                asyncSendSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        Register_Button = (Button) view.findViewById(R.id.Register_Button);
        Register_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserName_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_UserName_Empty));
                } else if (Password_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Password_Empty));
                } else if (PasswordAgain_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordAgain_Empty));
                } else if (Email_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Email_Empty));
                } else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_PasswordError_Tips));
                } else {
                    // 注册
                    registerNeedSMSCodeModel.Username = UserName_EditText.getText().toString();
                    registerNeedSMSCodeModel.LoginName = UserName_EditText.getText().toString();
                    registerNeedSMSCodeModel.SMSCode = Email_EditText.getText().toString();
                    registerNeedSMSCodeModel.Password = Password_EditText.getText().toString();
                    asyncRegisterNeedSMSCode = new AsyncRegisterNeedSMSCode();
                    asyncRegisterNeedSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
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
                    bindThirdPartyModel.LoginName = registerNeedSMSCodeModel.LoginName;
                    bindThirdPartyModel.Password = registerNeedSMSCodeModel.Password;
                    bindThirdPartyModel.ThirdID = globalVariablesp.getString("ThirdID", "");
                    bindThirdPartyModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
                    bindThirdPartyModel.ThirdName = globalVariablesp.getString("ThirdName", "");
                    bindThirdPartyModel.ThirdImg = globalVariablesp.getString("ThirdImg", "");
                    asyncBindThirdParty = new AsyncBindThirdParty();
                    asyncBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
                    // 加载框在绑定结束后关闭
                    return;
                } else if (registerNeedSMSCodeDAL.returnState() == Constant.State_1001) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_UserNameExist));
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Register_Error));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
            progressDialog.dismiss();
        }
    }

    /*
     * 绑定第三方身份
     */
    class AsyncBindThirdParty extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            bindThirdPartyDAL = new BindThirdPartyDAL();
            return bindThirdPartyDAL.BindThirdParty(bindThirdPartyModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                if (bindThirdPartyDAL.returnState() == Constant.State_0) {
                    // 登录页面显示新账号
                    globalVariablesp.edit()
                            .putString("LoginAccount", bindThirdPartyModel.LoginName)
                            .putString("LoginPassword", bindThirdPartyModel.Password)
                            .commit();
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.Binding_Success));
                    getActivity().finish();
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Binding_Failure));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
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
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, sendSMSCodeDAL.returnMessage());
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
