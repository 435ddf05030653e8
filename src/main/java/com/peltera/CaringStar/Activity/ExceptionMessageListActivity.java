/*
 * Loads the messages of one exception type for the current user and shows them in a
 * pull-to-refresh list titled with the type's name. onCreate builds the request once from the
 * "globalvariable" preferences (UserID, DataCode, Access_Token). onResume and each pull then start
 * a fresh AsyncTaskExceptionMessageList with that request. The task's background step fills the
 * exceptionMessageListDAL field, and onPostExecute reads that field's state and items to refill
 * messageListModelList, the list the adapter shows. The loading dialog appears only until the
 * first load that returns state 0 or 100, and cancelling the dialog cancels the running task.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.ModelListAdapter;
import com.peltera.CaringStar.Logic.ExceptionMessageListDAL;
import com.peltera.CaringStar.Model.ExceptionMessageListModel;
import com.peltera.CaringStar.Model.ExceptionMessageListRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Shows the messages of the exception type chosen in ExceptionTypeListActivity (its DataCode and
 * Exception are read from the "globalvariable" preferences) in a pull-to-refresh list.
 */
public class ExceptionMessageListActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    private ImageView BackImageView;// 标题栏左边的按钮
    private TextView main_title_return;
    private TextView TitleText;// 标题内容

    private SharedPreferences globalVariablesp;

    private ExceptionMessageListRequestModel exceptionMessageListRequestModel;
    private ExceptionMessageListDAL exceptionMessageListDAL;
    private ArrayList<ExceptionMessageListModel> messageListModelList;

    private Context context;

    /**
     * Stays true until a load returns state 0 or 100, so onResume shows the loading dialog on
     * every resume until then, including after a network error.
     */
    private boolean IsFirst = true;//首次使用。
    private Dialog progressDialog;

    /**
     * The task that the dialog's cancel and a pull cancel; each load needs a new instance because
     * an AsyncTask can be executed only once.
     */
    private AsyncTaskExceptionMessageList asyncTaskExceptionMessageList;

    /**
     * Wraps messageListModelList itself, so onPostExecute changes that list in place (clear, then
     * addAll) and calls notifyDataSetChanged instead of setting a new adapter.
     */
    private ModelListAdapter<ExceptionMessageListModel> messageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exception_message_list_view);
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

        context = this;

        messageListModelList = new ArrayList<ExceptionMessageListModel>();

        // Created here so the dialog's cancel listener and the first pull have a task to cancel
        // before onResume starts one that runs.
        asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();

        exceptionMessageListRequestModel = new ExceptionMessageListRequestModel();
        // Missing preferences give -1 and empty strings, which are sent as they are; the request
        // is built once, so later changes in preferences are only seen when the screen is created
        // again.
        exceptionMessageListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        exceptionMessageListRequestModel.DataCode = globalVariablesp.getString("DataCode", "");
        exceptionMessageListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        exceptionMessageListDAL = new ExceptionMessageListDAL();

        getView();
    }

    public void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancelled AsyncTask skips onPostExecute, so the list keeps its old rows.
                asyncTaskExceptionMessageList.cancel(true);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Flips whatever scrolling-while-refreshing setting the view starts with.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // One row per message: its text and its time.
        messageListAdapter = new ModelListAdapter<ExceptionMessageListModel>(context, messageListModelList, R.layout.exception_message_list_item) {
            @Override
            protected void bindView(View row, ExceptionMessageListModel model) {
                ((TextView) row.findViewById(R.id.Message_TextView)).setText(model.Message);
                ((TextView) row.findViewById(R.id.CreateTime_TextView)).setText(model.CreateTime);
            }
        };
        mPullRefreshListView.setAdapter(messageListAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Stops a run still in flight so only the newest task's onPostExecute updates the
                // list; any exception from the cancel is ignored.
                try {
                    asyncTaskExceptionMessageList.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
                asyncTaskExceptionMessageList.executeOnExecutor(Executors.newCachedThreadPool());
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
        TitleText.setText(globalVariablesp.getString("Exception", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new load starts on every resume, so coming back from another screen refreshes the
        // list.
        asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
        asyncTaskExceptionMessageList.executeOnExecutor(Executors.newCachedThreadPool());
        if (IsFirst) {
            progressDialog.show();
        }

        super.onResume();
    }

    class AsyncTaskExceptionMessageList extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Each run stores a new DAL in the field, and onPostExecute reads its state and items,
            // so the field holds whichever run last reached this step.
            exceptionMessageListDAL = new ExceptionMessageListDAL();
            return exceptionMessageListDAL.ExceptionMessageList(exceptionMessageListRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // Other states leave the list as it was but still notify the adapter; for example,
            // state 0 with three items replaces all rows with those three.
            if (!result.equals("NetworkError")) {
                // State 0 and state 100 (no messages) both replace the whole list.
                if (exceptionMessageListDAL.returnState() == Constant.State_0 || exceptionMessageListDAL.returnState() == Constant.State_100) {
                    IsFirst = false;
                    messageListModelList.clear();
                    messageListModelList.addAll(exceptionMessageListDAL.returnExceptionMessageListReturnModel().Items);
                }
                messageListAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            try {
                // Ends the pull animation in every branch; a failure here is ignored so the dialog
                // below is still dismissed.
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {

            }
            progressDialog.dismiss();
        }
    }
}
