/*
 * Shows the reminder list parsed from the comma-separated "2606CmdValue" string in the
 * "globalvariable" preferences, the store RegisterActivity writes. onCreate loads the device id,
 * type and access token into a SendCommandModel. It then calls getView, which builds the adapter
 * over remindListModelList, and getData, which refills that list and notifies the adapter. getData
 * must follow getView, since the adapter it notifies is created there.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.RemindListAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.RemindListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;

public class RemindListActivity extends BaseActivity {
	private ImageView BackImageView; // 返回（Back）
	private ImageView RightImageView; // 右侧按钮
	private TextView TitleText; // 标题名

	private Context mContext; // 上下文
	private SharedPreferences globalVariablesp; // 存储
	private PullToRefreshListView mPullRefreshListView;
	private RemindListAdapter remindListAdapter;
	private ArrayList<RemindListModel> remindListModelList;
	private PopupWindow DialogPopupWindow;
	private Dialog progressDialog; // 加载

	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private RemindListModel remindListModel;
	private int clickMark = -1;
	private int selectPosition = -1;
	private String ParamsStr = "";
	private RemindListModel deleteRemindListModel;

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_list_view);

		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		mContext = this;
		remindListModelList = new ArrayList<RemindListModel>();
		deleteRemindListModel = new RemindListModel();
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// The fallbacks -1 and "" are used when no device has been stored.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		getView();
		getData();
	}

	private void getData() {
		// Cleared first so repeated calls do not append duplicate rows.
		remindListModelList.clear();
		// An empty preference splits to one empty element, the loop below never runs and the list
		// stays empty.
		String[] numberStr = globalVariablesp.getString("2606CmdValue", "").split(",");
		// Index 0 holds the total switch; each reminder takes the five fields after it.
		for (int i = 1; i + 3 < numberStr.length; i += 5) {
			// A group whose time field is empty is skipped. For "1,08:00,60,1,0,a", i=1 gives time
			// 08:00, interval 60, switch 1, repeat 0 and mark a; the next i=6 fails 9 < 6 and ends
			// the loop.
			if (!numberStr[i].equals("")) {
				remindListModel = new RemindListModel();
				remindListModel.RemindTime = numberStr[i];
				remindListModel.Interval = numberStr[i + 1];
				remindListModel.Switch = numberStr[i + 2];
				remindListModel.RepeatSwitch = numberStr[i + 3];
				// split(",") drops trailing empty strings, so the final group may lack its mark
				// field, and RemindMark is then left unset.
				if (i + 4 < numberStr.length) {
					remindListModel.RemindMark = numberStr[i + 4];
				}
				remindListModelList.add(remindListModel);
			}
		}
		// Relies on the adapter built in getView wrapping this same list object.
		remindListAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件
	 */
	private void getView() {
		// 加载
		progressDialog = new ToolsClass().createLoadingDialog(mContext,
				mContext.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips scrolling-while-refreshing to the opposite of its current setting.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());
		// Pull-to-refresh is switched off, so the list only ever shows what getData loaded.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		remindListAdapter = new RemindListAdapter(mContext, remindListModelList);
		mPullRefreshListView.setAdapter(remindListAdapter);
	}

	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return null;
		}

	}
}
