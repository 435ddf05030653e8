/*
 * Shows the device's friend list in a pull-to-refresh list and lets the user remove a friend by
 * long-pressing its row. Device id and access token are read from the "globalvariable" preferences
 * into one request model that both background tasks read, and a long-press writes the chosen
 * friend's IMEI into that same model before the confirm popup opens. A fetch starts on every
 * resume, on each pull-down and after a successful removal, and each fetch refills the shared list
 * in place so the adapter built over it sees the new rows. One loading dialog covers both the
 * first load and a removal, and the task that ends the chain dismisses it.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.TouchMakeFriendListAdapter;
import com.peltera.CaringStar.Logic.DeviceFriendsDAL;
import com.peltera.CaringStar.Logic.RemoveDeviceFriendsDAL;
import com.peltera.CaringStar.Model.TouchMakeFriendListModel;
import com.peltera.CaringStar.Model.TouchMakeFriendListRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class TouchMakeFriendActivity extends BaseActivity {
    private ImageView BackImageView;
    private TextView TitleText;
    private TextView main_title_return;
    private AsyncTaskTouchMakeFriendList asyncTaskTouchMakeFriendList;
    private Context context;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Stays true until a fetch returns state 0 or 100; while it is true, each resume shows the
     * loading dialog.
     */
    private boolean IsFirst = true;
    /**
     * Created once and then only cleared and refilled, never replaced, because the adapter holds
     * this same list instance.
     */
    private ArrayList<TouchMakeFriendListModel> touchMakeFriendListModelList;
    private TouchMakeFriendListAdapter touchMakeFriendListAdapter;
    private DeviceFriendsDAL deviceFriendsDAL;
    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;
    private RemoveDeviceFriendsDAL removeDeviceFriendsDAL;
    private AsyncTaskRemoveDeviceFriends asyncTaskRemoveDeviceFriends;
    /**
     * Shared by both tasks: the fetch sends it as is, and the removal sends it after a long-press
     * has set FriendImei.
     */
    private TouchMakeFriendListRequestModel touchMakeFriendListRequestModel;
    private PopupWindow DialogPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_make_friend_list_view);
        context = this;

        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        touchMakeFriendListModelList = new ArrayList<>();
        asyncTaskTouchMakeFriendList = new AsyncTaskTouchMakeFriendList();
        deviceFriendsDAL = new DeviceFriendsDAL();
        touchMakeFriendListRequestModel = new TouchMakeFriendListRequestModel();
        // Missing preferences give a device id of -1 and an empty token, and neither value is
        // checked here.
        touchMakeFriendListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        touchMakeFriendListRequestModel.Token = globalVariablesp.getString("Access_Token", "");

        removeDeviceFriendsDAL = new RemoveDeviceFriendsDAL();
        asyncTaskRemoveDeviceFriends = new AsyncTaskRemoveDeviceFriends();
        getView();
    }

    public void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Backing out of the loading dialog cancels only the current fetch task; a removal that is
        // already running keeps going.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskTouchMakeFriendList.cancel(true);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Flips whatever the current scrolling-while-refreshing setting is, rather than setting a
        // fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        touchMakeFriendListAdapter = new TouchMakeFriendListAdapter(context, touchMakeFriendListModelList);
        mPullRefreshListView.setAdapter(touchMakeFriendListAdapter);

        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the row position, so the row at position 1 maps to index 0 of
                // the model list; only the IMEI is kept, and the confirm button sends it later.
                touchMakeFriendListRequestModel.FriendImei = touchMakeFriendListModelList.get(position - 1).IMEI;
                showDeleteDialogPopupWindow();
                // Returning true consumes the long-press, so no ordinary item click follows it.
                return true;
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                try {
                    // A cancelled AsyncTask skips onPostExecute, so the old fetch cannot overwrite
                    // the list or dismiss the dialog after the new one starts.
                    asyncTaskTouchMakeFriendList.cancel(true);
                } catch (Exception ex) {
                }

                asyncTaskTouchMakeFriendList = new AsyncTaskTouchMakeFriendList();
                // Each call builds a new cached thread pool, so this fetch never waits behind
                // another task.
                asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        main_title_return = (TextView) findViewById(R.id.main_title_return);
        main_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Touch_Make_Friends));
    }

    public void showDeleteDialogPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView Tips_TextView = (TextView) DialogView.findViewById(R.id.Tips_TextView);
        Tips_TextView.setVisibility(View.VISIBLE);
        Tips_TextView.setText(context.getString(R.string.Touch_Make_Friends_Delect_Tips));
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setText(R.string.app_Cancel);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is needed each time because an AsyncTask can run only once; the
                // dialog shown here is left for the removal chain to dismiss.
                asyncTaskRemoveDeviceFriends = new AsyncTaskRemoveDeviceFriends();
                asyncTaskRemoveDeviceFriends.executeOnExecutor(Executors.newCachedThreadPool(), touchMakeFriendListRequestModel);
                progressDialog.show();
                DialogPopupWindow.dismiss();
            }
        });

        // The last argument makes the popup focusable; together with the background drawable and
        // outside touches, a tap outside the popup dismisses it.
        DialogPopupWindow = new PopupWindow(DialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        // On API 24 (VERSION_CODES.N) the update call is skipped; every other version refreshes
        // the popup right after showing it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            DialogPopupWindow.update();
        }
    }

    /**
     * Loads the friend list off the UI thread, then on the UI thread swaps it into the shared list
     * and closes the refresh and loading indicators.
     */
    class AsyncTaskTouchMakeFriendList extends AsyncTask<Integer, String, String> {
        // Each fetch keeps its own DAL, so an overlapping fetch cannot replace the one this reads.
        private DeviceFriendsDAL deviceFriendsDAL;

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                // Waits 300 ms before the request; an interrupt from cancel(true) only ends the
                // wait early, and the request still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            // onPostExecute reads state from this task's own field.
            deviceFriendsDAL = new DeviceFriendsDAL();
            return deviceFriendsDAL.DeviceFriends(touchMakeFriendListRequestModel);
        }

        @Override
        protected void onPostExecute(String str) {
            // Only the exact string "NetworkError" counts as a connection failure; any other
            // result goes on to the state check.
            if (!str.equals("NetworkError")) {
                // States 0 and 100 replace the list; any other state keeps the old rows but still
                // notifies the adapter.
                if (deviceFriendsDAL.returnState() == Constant.State_0 || deviceFriendsDAL.returnState() == Constant.State_100) {
                    IsFirst = false;
                    touchMakeFriendListModelList.clear();
                    touchMakeFriendListModelList.addAll(deviceFriendsDAL.returnTouchMakeFriendListReturnModel().List);
                }
                touchMakeFriendListAdapter.notifyDataSetChanged();
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }

            try {
                // Ends the pull-down animation, which also runs for fetches started from resume or
                // removal when no pull is in progress.
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception ex) {
            }
            // Closes the dialog whether it was opened by onResume, by a removal, or not opened at
            // all.
            progressDialog.dismiss();
        }
    }

    /**
     * Removes the friend named by the request model's FriendImei, then either reloads the list or
     * reports the failure.
     */
    class AsyncTaskRemoveDeviceFriends extends AsyncTask<TouchMakeFriendListRequestModel, String, String> {
        @Override
        protected String doInBackground(TouchMakeFriendListRequestModel... touchMakeFriendListRequestModels) {
            // Kept in the activity field, which onPostExecute reads for the result state.
            removeDeviceFriendsDAL = new RemoveDeviceFriendsDAL();
            return removeDeviceFriendsDAL.RemoveDeviceFriends(touchMakeFriendListRequestModels[0]);
        }

        @Override
        protected void onPostExecute(String str) {
            if (!str.equals("NetworkError")) {
                // On state 0 the dialog stays open and a new fetch starts; that fetch's
                // onPostExecute dismisses it, so the dialog closes only after the reloaded list
                // appears.
                if (removeDeviceFriendsDAL.returnState() == Constant.State_0) {
                    asyncTaskTouchMakeFriendList = new AsyncTaskTouchMakeFriendList();
                    asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    // Any state other than 0 counts as a failed removal and leaves the list
                    // untouched.
                    progressDialog.dismiss();
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Touch_Make_Friends_Delect_failure));
                }
            } else {
                progressDialog.dismiss();
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A fetch starts on every resume, including the first one right after onCreate, so
        // returning to this screen always reloads the list.
        asyncTaskTouchMakeFriendList = new AsyncTaskTouchMakeFriendList();
        asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());
        // Later resumes reload without the dialog, and the list keeps showing its previous rows
        // until the fetch finishes.
        if (IsFirst) {
            progressDialog.show();
        }
        super.onResume();
    }
}
