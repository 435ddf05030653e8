/*
 * Shows a pull-to-refresh list of exception types fetched for the stored user, and opens a message
 * list for the tapped type. onCreate builds one request model from the saved user id and token,
 * then getView wires the loading dialog, the list and the title bar. onResume and each pull-down
 * start an AsyncTaskExceptionTypeList, whose onPostExecute refills messageListModelList in place
 * and notifies the adapter that shares it. The loading dialog shows on resume only until one fetch
 * succeeds, and cancelling it cancels whichever fetch the asyncTaskExceptionTypeList field points
 * to at that moment.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.ExceptionTypeListAdapter;
import com.peltera.CaringStar.Logic.ExceptionTypeListDAL;
import com.peltera.CaringStar.Model.ExceptionTypeListModel;
import com.peltera.CaringStar.Model.ExceptionTypeListRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ExceptionTypeListActivity extends BaseActivity {


    private PullToRefreshListView mPullRefreshListView;
    private ImageView BackImageView;// 标题栏左边的按钮
    private TextView TitleText;// 标题内容

    /**
     * Holds the "globalvariable" preferences: UserID and Access_Token are read from it, and
     * DataCode and Exception are written to it on item click.
     */
    private SharedPreferences globalVariablesp;

    private ExceptionTypeListRequestModel exceptionTypeListRequestModel;
    private ExceptionTypeListDAL exceptionTypeListDAL;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled rather than replaced, and
     * the adapter keeps seeing the current rows.
     */
    private ArrayList<ExceptionTypeListModel> messageListModelList;

    private Context context;


    /**
     * Becomes false after the first fetch whose state is State_0 or State_100; while it is true,
     * each onResume shows the loading dialog.
     */
    private boolean IsFirst = true;//首次使用。
    private Dialog progressDialog;

    /**
     * Points to the most recently started fetch; the dialog's cancel and the refresh listener act
     * on this one only.
     */
    private AsyncTaskExceptionTypeList asyncTaskExceptionTypeList;


    private ExceptionTypeListAdapter messageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exception_type_list_view);
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

        context = this;


        messageListModelList = new ArrayList<ExceptionTypeListModel>();


        asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();

        exceptionTypeListRequestModel = new ExceptionTypeListRequestModel();
        // Missing preferences fall back to -1 and an empty token, and fetches are started with
        // those values anyway.
        exceptionTypeListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        exceptionTypeListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        exceptionTypeListDAL = new ExceptionTypeListDAL();

        getView();
    }

    public void getView() {

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskExceptionTypeList.cancel(true);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Inverts whatever scrolling-while-refreshing setting the view currently has, instead of
        // setting a fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        messageListAdapter = new ExceptionTypeListAdapter(context, messageListModelList);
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
                // Stops the previous fetch before the field is replaced; cancel(true) also
                // interrupts its 300 ms sleep, and the catch discards any error from the call.
                try {
                    asyncTaskExceptionTypeList.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();
                // A new cached pool for each fetch keeps it off AsyncTask's shared serial
                // executor, so it does not queue behind other tasks.
                asyncTaskExceptionTypeList.executeOnExecutor(Executors.newCachedThreadPool());

            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                // The click position is one past the data index because the refresh list counts
                // its header row, so position 1 reads element 0. commit() writes synchronously, so
                // both values are stored before the next activity is started.
                globalVariablesp.edit()
                        .putString("DataCode", messageListModelList.get(position - 1).DataCode)
                        .putString("Exception", messageListModelList.get(position - 1).Exception)
                        .commit();
                ToolsClass.startNewActivity(context, ExceptionMessageListActivity.class);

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

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Messages_SystemMessages));
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {

        // Every resume, including a return from the message list, starts a fresh fetch, so the
        // list reloads each time the screen comes back.
        asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();
        asyncTaskExceptionTypeList.executeOnExecutor(Executors.newCachedThreadPool());
        if (IsFirst) {
            progressDialog.show();
        }

        super.onResume();
    }


    class AsyncTaskExceptionTypeList extends AsyncTask<Integer, String, String> {
        // Each fetch keeps its own DAL, so an overlapping fetch cannot replace the one this reads.
        private ExceptionTypeListDAL exceptionTypeListDAL;

        // 可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(Integer... params) {

            try {
                // Waits 300 ms before the request; an interrupt from cancel(true) only ends the
                // wait early, and the request below still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            exceptionTypeListDAL = new ExceptionTypeListDAL();
            return exceptionTypeListDAL.ExceptionTypeList(exceptionTypeListRequestModel);

        }

        // 这里的Result，就是上面doInBackground执行后的返回值，所以这里是"执行完毕"
        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the DAL's marker for a failed request; any other result means a
            // reply arrived, and its state is checked.
            if (!result.equals("NetworkError")) {

                // Only State_0 or State_100 replace the rows; other states keep the previous rows,
                // though the adapter is still notified.
                if (exceptionTypeListDAL.returnState() == Constant.State_0 || exceptionTypeListDAL.returnState() == Constant.State_100) {// 根据返回值设置界面
                    IsFirst = false;
                    messageListModelList.clear();
                    messageListModelList.addAll(exceptionTypeListDAL.returnExceptionTypeListReturnModel().Items);
                }
                messageListAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs after both pull-started and resume-started fetches; the catch absorbs any error
            // from ending the refresh animation.
            try {
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {

            }
            //--------------------后台拿数据done------------
            progressDialog.dismiss();


        }
    }
}
