/*
 * Checks a device serial number typed by the user through CheckDeviceDAL and opens the matching
 * next screen. A tap on the button rejects empty input with a dialog. Otherwise it starts a fresh
 * AsyncTaskCheckDevice and shows a loading dialog. The task's background step sends the stored
 * user id and token along with the number, and onPostExecute reads the resulting state from the
 * same DAL object. Three states save the device details in the "globalvariable" preferences and
 * move on to another activity; the others show an error dialog.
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
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.SecurityCodeActivity;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 输入IMEI并校验设备
 */
public class InputImeiFragment extends Fragment{

    private Context context;
    private Button Next_Button;
    private EditText IMEI_EditText;
    /**
     * Always holds the latest task started, so the dialog's cancel listener reaches the one in
     * flight.
     */
    private AsyncTaskCheckDevice asyncTaskCheckDevice;
    /**
     * Replaced in every doInBackground, so onPostExecute reads the state and device details from
     * the instances its own task set.
     */
    private CheckDeviceDAL checkDeviceDAL;
    private CheckDeviceModel checkDeviceModel;
    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncTaskCheckDevice = new AsyncTaskCheckDevice();
        checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceModel = new CheckDeviceModel();

        progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so after a cancel none
        // of the saving or routing runs.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncTaskCheckDevice.cancel(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_imei_view,null);
        getView(view);
        return view;
    }

    /**
     * Binds the input field and button of the inflated layout. Because it takes a View, it sits
     * beside Fragment's no-argument getView rather than replacing it.
     */
    public void getView(View view){
        IMEI_EditText = (EditText)view.findViewById(R.id.IMEI_EditText);
        Next_Button = (Button)view.findViewById(R.id.Next_Button);
        Next_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; text made of spaces goes on to the
                // check.
                if(IMEI_EditText.getText().toString().equals("")){
                    new ToastImageViewDialogUtil().showDialog(context,R.drawable.toast_no,context.getResources().getString(R.string.AddDevice_Tips_Empty));
                }
                else{
                    // A new task is needed on each tap, since an AsyncTask instance can be
                    // executed only once.
                    asyncTaskCheckDevice = new AsyncTaskCheckDevice();
                    // Each tap runs on a newly created cached thread pool rather than AsyncTask's
                    // default serial executor.
                    asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Runs one device check. doInBackground builds the request and calls the DAL off the main
     * thread, and onPostExecute acts on the result on the main thread.
     */
    class AsyncTaskCheckDevice extends AsyncTask<Integer,Integer,String> {

        @Override
        protected String doInBackground(Integer... params) {
            checkDeviceDAL = new CheckDeviceDAL();
            checkDeviceModel = new CheckDeviceModel();
            checkDeviceModel.SerialNumber = IMEI_EditText.getText().toString();
            // Missing preferences give a user id of -1 and an empty token, which are sent as they
            // are.
            checkDeviceModel.UserId = globalVariablesp.getInt("UserID",-1);
            checkDeviceModel.Token = globalVariablesp.getString("Access_Token","");
            return checkDeviceDAL.CheckDevice(checkDeviceModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The string "NetworkError" from CheckDevice marks a failed request. Any other value
            // means the DAL holds a state to branch on.
            if(!s.equals("NetworkError")) {
                // States 0 and 1107 take the same path: they save five device values and open
                // RoleActivity.
                if (checkDeviceDAL.returnState() == Constant.State_0) {
                    // commit writes synchronously, so these values are stored before the next
                    // activity is started.
                    globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId()).
                            putInt("CheckIMEIState", checkDeviceDAL.returnState()).
                            putString("CheckIMEI", checkDeviceModel.SerialNumber).
                            putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel()).
                            putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone()).
                            commit();
                    ToolsClass.startNewActivity(context, RoleActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_1107) {
                    globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId()).
                            putInt("CheckIMEIState", checkDeviceDAL.returnState()).
                            putString("CheckIMEI", checkDeviceModel.SerialNumber).
                            putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel()).
                            putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone()).
                            commit();
                    ToolsClass.startNewActivity(context, RoleActivity.class);
                }
                else if (checkDeviceDAL.returnState() == Constant.State_3900) {
                    globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId()).
                            putInt("CheckIMEIState", checkDeviceDAL.returnState()).
                            putString("CheckIMEI", checkDeviceModel.SerialNumber).
                            putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel()).
                            putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone()).
                            commit();
                    ToolsClass.startNewActivity(context, SecurityCodeActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_1101) {
                    // Each known error state has its own message, and any state not listed falls
                    // through to a generic error.
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_DeviceDoesNotExist));
                } else if (checkDeviceDAL.returnState() == Constant.State_1102) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_DeviceRegistered));
                } else if (checkDeviceDAL.returnState() == Constant.State_1105) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1105));
                } else if (checkDeviceDAL.returnState() == Constant.State_1106) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1106));
                } else if (checkDeviceDAL.returnState() == Constant.State_1501) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1501));
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_Error));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no,context.getResources().getString(R.string.app_NetworkError));
            }
            // Reached on every path of a completed task, so the loading dialog closes whether the
            // check succeeded or failed.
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
