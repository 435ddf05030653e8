/*
 * Collects an account and password and binds the third-party identity kept in the "globalvariable"
 * preferences to that account. onCreate sets up the context, the preferences and a cancelable
 * loading dialog whose cancel stops the current bind task. onCreateView inflates the layout, and
 * getView wires the button, which checks both fields and calls bind. bind copies the stored
 * identity into the model and starts AsyncBindThirdParty. Its onPostExecute saves the login on
 * success, reports failures and dismisses the dialog in every case. BindingNewAccountFragment
 * reuses the protected members and calls bind after registering.
 */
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

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.BindThirdPartyDAL;
import com.peltera.CaringStar.Model.BindThirdPartyModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 绑定已有账号：把已保存的第三方身份（ThirdID、ThirdType、ThirdName、ThirdImg）绑定到输入的账号
 */
public class BindingOldAccountFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreate, so the dialog, preferences and messages all need
     * onCreate to have run.
     */
    protected Context context;
    private EditText Account_EditText;
    private EditText Password_EditText;
    private Button Binding_Button;
    protected Dialog progressDialog;
    protected SharedPreferences globalVariablesp;

    private BindThirdPartyModel bindThirdPartyModel;
    private BindThirdPartyDAL bindThirdPartyDAL;
    protected AsyncBindThirdParty asyncBindThirdParty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // An unstarted task exists from the start so the cancel listener never calls cancel on
        // null; bind replaces it before each run.
        asyncBindThirdParty = new AsyncBindThirdParty();
        bindThirdPartyDAL = new BindThirdPartyDAL();
        bindThirdPartyModel = new BindThirdPartyModel();

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // A back press cancels the dialog and, through cancel(true), the task; AsyncTask then
        // skips onPostExecute, so nothing is stored or shown.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncBindThirdParty.cancel(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.binding_old_account_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds the widgets of the view inflated in onCreateView (not Fragment.getView()).
     */
    public void getView(View view) {
        Account_EditText = (EditText) view.findViewById(R.id.Account_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        Binding_Button = (Button) view.findViewById(R.id.Binding_Button);
        Binding_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, without trimming.
                if (Account_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Login_Account_Empty));
                } else if (Password_EditText.getText().toString().equals("")) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Login_Password_Empty));
                } else {
                    bind(Account_EditText.getText().toString(), Password_EditText.getText().toString());
                }
            }
        });
    }

    /**
     * Binds the stored third-party identity to this account.
     */
    protected void bind(String loginName, String password) {
        bindThirdPartyModel.LoginName = loginName;
        bindThirdPartyModel.Password = password;
        bindThirdPartyModel.ThirdID = globalVariablesp.getString("ThirdID", "");
        // A missing preference falls back to "" or -1 and is sent as is.
        bindThirdPartyModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
        bindThirdPartyModel.ThirdName = globalVariablesp.getString("ThirdName", "");
        bindThirdPartyModel.ThirdImg = globalVariablesp.getString("ThirdImg", "");
        // A new task per call because an AsyncTask instance can run only once; updating the field
        // points the dialog's cancel at this run.
        asyncBindThirdParty = new AsyncBindThirdParty();
        asyncBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    class AsyncBindThirdParty extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            bindThirdPartyDAL = new BindThirdPartyDAL();
            return bindThirdPartyDAL.BindThirdParty(bindThirdPartyModel);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!"NetworkError".equals(s)) {
                if (bindThirdPartyDAL.returnState() == Constant.State_0) {
                    // 登录页面显示绑定的账号
                    globalVariablesp.edit()
                            .putString("LoginAccount", bindThirdPartyModel.LoginName)
                            .putString("LoginPassword", bindThirdPartyModel.Password)
                            .commit();
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.Binding_Success));
                    // finish closes the hosting activity, so the whole binding screen goes away,
                    // not just this fragment.
                    getActivity().finish();
                } else if (bindThirdPartyDAL.returnState() == Constant.State_1000) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Login_AccountDoesNotExist));
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Binding_Failure));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
            // Runs for every outcome, closing the dialog whether bind showed it or the subclass
            // kept it up from registration.
            progressDialog.dismiss();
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
