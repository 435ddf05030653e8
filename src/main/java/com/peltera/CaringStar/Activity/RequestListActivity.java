/*
 * Shows the stored user's request list in a pull-to-refresh list and lets a long-pressed entry be
 * deleted after two popups. AsyncTaskRequestList loads the list on every resume, on pull-down and
 * when a package-specific refresh broadcast arrives, and each successful reply replaces the
 * contents of requestListModelList, which the adapter displays. A long press records
 * selectPosition and opens an action popup, then a confirm popup whose confirm button sends the
 * selected model through AsyncTaskProcess, which removes that entry when the reply succeeds. The
 * receiver is registered in onResume and unregistered in onPause, and the ActivityMark preference
 * names this screen only while it is in the foreground. One shared progress dialog covers both
 * kinds of task and is dismissed when either task finishes.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.RequestListAdapter;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Logic.RequestListDAL;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Model.RequestListRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 所有请求列表
 */
public class RequestListActivity extends BaseActivity {
	private Context context;
	private Dialog progressDialog;
	private ImageView BackImageView;
	private TextView TitleText;
	private TextView main_title_return;
	private IntentFilter intentFilter;
	private AgreeBroadcastReceiver agreeBroadcastReceiver;
	private SharedPreferences globalVariablesp;
	private AsyncTaskRequestList asyncTaskRequestList;
	private RequestListAdapter requestListAdapter;
	private RequestListDAL requestListDAL;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<RequestListModel> requestListModelList;
	private RequestListRequestModel requestListRequestModel;
	/**
	 * Stays true until the first load that returns state 0 or 100, so the progress dialog appears
	 * on resume and broadcast refreshes only until the list has loaded once.
	 */
	private boolean IsFirst = true;
	private PopupWindow DialogPopupWindow;
	private AsyncTaskProcess asyncTaskProcess;
	private ProcessDAL processDAL;
	/**
	 * Index into requestListModelList of the long-pressed row, -1 until a long press; the delete
	 * confirm and AsyncTaskProcess both read it.
	 */
	private int selectPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_list_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		intentFilter = new IntentFilter();
		// The action is the fixed prefix plus the package name, and AgreeBroadcastReceiver
		// rebuilds the same string to check incoming intents, so both places must change together.
		intentFilter.addAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context));
		agreeBroadcastReceiver = new AgreeBroadcastReceiver();
		asyncTaskProcess = new AsyncTaskProcess();
		processDAL = new ProcessDAL();
		requestListModelList = new ArrayList<RequestListModel>();
		asyncTaskRequestList = new AsyncTaskRequestList();
		requestListDAL = new RequestListDAL();
		requestListRequestModel = new RequestListRequestModel();
		// User id and token are read once here (id falls back to -1 when missing), so list loads
		// keep using these values, while the delete path rereads the token at confirm time.
		requestListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
		requestListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		getView();
	}

	public void getView() {
		/** 创建请求的进度条 */
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the running load, so that task's onPostExecute is
				// not called.
				asyncTaskRequestList.cancel(true);
			}
		});
		/** 设置PullListView */
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inverts whatever the current setting is rather than setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		requestListAdapter = new RequestListAdapter(context, requestListModelList, mPullRefreshListView);
		mPullRefreshListView.setAdapter(requestListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置上次更新时间的Label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 取消之前的加载请求
				try {
					// Stops any load still running before a new one starts; an exception from
					// cancelling is ignored so the new load still starts.
					asyncTaskRequestList.cancel(true);
				} catch (Exception e) {
				}
				asyncTaskRequestList = new AsyncTaskRequestList();
				// A newly created cached thread pool runs this load, so it does not queue behind
				// other AsyncTasks on the default serial executor.
				asyncTaskRequestList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] {});
			}
		});
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Shifts the list view's position down by one to index requestListModelList, e.g.
				// a long press at position 3 selects element 2.
				selectPosition = position - 1;
				showDialogPopupWindow();
				// Reports the long press as not consumed.
				return false;
			}
		});
		/** 获得title的返回按钮 */
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/** 获得title的返回 */
		main_title_return = (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/** 获得title的文字 */
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Messages_SystemMessages));
	}

	/**
	 * 显示删除提示框
	 */
	public void showDialogPopupWindow() {
		View DialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guardian_popuwindow_view, null, true);
		TextView updataRelationName = (TextView) DialogView.findViewById(R.id.UpdateRelationName_TextView);
		updataRelationName.setVisibility(View.GONE);
		RelativeLayout PopuWindow_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.PopuWindow_RelativeLayout);
		// Drawable alpha runs from 0 to 255, so 200 leaves the background about 78% opaque.
		PopuWindow_RelativeLayout.getBackground().setAlpha(200);
		PopuWindow_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Touching the dimmed area closes the action popup without choosing anything.
				DialogPopupWindow.dismiss();
			}
		});
		/** 删除 */
		TextView Delete_TextView = (TextView) DialogView.findViewById(R.id.Delete_TextView);
		Delete_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action popup is dismissed before its field is reassigned to the confirm
				// popup, which leaves no reference to the first window.
				DialogPopupWindow.dismiss();
				showDeleteDialogPopupWindow();
			}
		});
		/** 取消 */
		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		// TitleText only supplies the window to attach to; the popup spans the full width at the
		// bottom of the screen.
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
		// update() runs after showing on every SDK level except N.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			// 更新popupWindow的状态
			DialogPopupWindow.update();
		}
	}

	/**
	 * 显示确认删除提示框
	 */
	public void showDeleteDialogPopupWindow() {
		View DialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);
		RelativeLayout SystemMessage_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setVisibility(View.VISIBLE);
		TextView Tips_TextView = (TextView) DialogView.findViewById(R.id.Tips_TextView);
		Tips_TextView.setVisibility(View.VISIBLE);
		Tips_TextView.setText(context.getString(R.string.Messages_DeleteTips));
		/** 取消 */
		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setText(R.string.app_Cancel);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		/** 确定 */
		TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected model itself becomes the delete request: a freshly read token and
				// TypeId 3 are written onto it before it is passed to AsyncTaskProcess.
				requestListModelList.get(selectPosition).Token = globalVariablesp.getString("Access_Token", "");
				requestListModelList.get(selectPosition).TypeId = 3;
				asyncTaskProcess = new AsyncTaskProcess();
				asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), requestListModelList.get(selectPosition));
				// 创建请求的进度条
				progressDialog.show();
			}
		});
		// DialogPopupWindow now holds this confirm popup, so AsyncTaskProcess.onPostExecute and
		// the cancel button dismiss this window.
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onPause() {
		// Clearing ActivityMark and unregistering the receiver here pairs with onResume;
		// unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// two must stay balanced.
		globalVariablesp.edit().putString("ActivityMark", "").commit();
		unregisterReceiver(agreeBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Marks this screen as the foreground one in shared preferences, then registers for
		// refresh broadcasts and starts a fresh load each time the screen resumes.
		globalVariablesp.edit().putString("ActivityMark", "RequestListActivity").commit();
		// 注册Intent过滤器和广播接收器
		registerReceiver(agreeBroadcastReceiver, intentFilter);
		// 加载数据
		asyncTaskRequestList = new AsyncTaskRequestList();
		asyncTaskRequestList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] {});
		// 创建请求的进度条
		if (IsFirst) {
			progressDialog.show();
		}
		super.onResume();
	}

	public void onDestroy() {
		globalVariablesp.edit().putString("ActivityMark", "").commit();
		// A reply that comes after the screen is gone is dropped.
		asyncTaskRequestList.cancel(true);
		// asyncTaskProcess always exists because onCreate creates one, so cancelling is valid even
		// if no delete was ever started.
		asyncTaskProcess.cancel(true);
		super.onDestroy();
	}

	/***** Class *****/
	/**
	 * 刷新广播接收器
	 * 
	 */
	public class AgreeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新请求
			String action = intent.getAction();
			// Only the package-specific refresh action starts a load; other actions are ignored.
			if (action.equals("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context))) {
				asyncTaskRequestList = new AsyncTaskRequestList();
				asyncTaskRequestList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] {});
				// 创建请求的进度条
				if (IsFirst) {
					progressDialog.show();
				}
			}
		}
	}

	class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
		@Override
		protected String doInBackground(RequestListModel... arg0) {
			// The field is replaced, and onPostExecute reads the state and message from this same
			// DAL instance.
			processDAL = new ProcessDAL();
			return processDAL.Process(arg0[0]);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// "NetworkError" is the sentinel reply for a failed request; any other reply is judged
			// by the DAL's state.
			if (!resultString.equals("NetworkError")) {
				// State 0 removes the row at selectPosition and closes the confirm popup, 4500
				// shows the server's own message and closes it, and any other state shows a
				// generic failure while the popup stays open, as it also does on a network error.
				if (processDAL.returnState() == Constant.State_0) {
					requestListModelList.remove(selectPosition);
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.Messages_DeleteSuccess));
					DialogPopupWindow.dismiss();
				} else if (processDAL.returnState() == 4500) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, processDAL.returnMessage());
					DialogPopupWindow.dismiss();
				} else {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Messages_DeleteFailure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
			// Runs on every outcome, together with dismissing the progress dialog, so the list and
			// the dialog never wait on a failed delete.
			requestListAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	/**
	 * 所有请求列表获取Task
	 * 
	 */
	class AsyncTaskRequestList extends AsyncTask<Integer, String, String> {
		// Each load keeps its own DAL, so an overlapping load cannot replace the one this reads.
		private RequestListDAL requestListDAL;

		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				// Waits 300 ms before requesting; cancel(true) interrupts this sleep and the
				// interruption is swallowed.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			requestListDAL = new RequestListDAL();
			return requestListDAL.RequestList(requestListRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// On states 0 and 100 the same list object is cleared and refilled with the reply's
			// Items; other states keep the old rows but still notify the adapter.
			if (!resultString.equals("NetworkError")) {
				// 如果获取成功清空请求列表，再添加获取到的数据
				if (requestListDAL.returnState() == Constant.State_0 || requestListDAL.returnState() == Constant.State_100) {
					IsFirst = false;
					requestListModelList.clear();
					requestListModelList.addAll(requestListDAL.returnRequestListReturnModel().Items);
				}
				requestListAdapter.notifyDataSetChanged();
			} else {
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
			try {
				// Ends the pull-to-refresh animation; exceptions are ignored so the progress
				// dialog is still dismissed.
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();
		}
	}
}
