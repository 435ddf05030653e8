/*
 * Binds request rows through ModelListAdapter and sends the Agree or Refuse answer in the
 * background. bindView sets the status text and both buttons' visibility on every call and
 * reattaches both click listeners. process writes the stored token and the TypeId onto the list
 * item itself and runs AsyncTaskProcess. Its onPostExecute uses ProcessDAL's state to decide
 * whether to reload the list through refresh.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Rows of the request list: who asks to follow which watch, and the request's status. A pending
 * request (Status 0) has Agree and Refuse, which send the row to ProcessDAL with TypeId 1 or 2;
 * after the answer the list is reloaded through the screen's own refresh broadcast.
 */
public class RequestListAdapter extends ModelListAdapter<RequestListModel> {

	private PullToRefreshListView listView;
	private SharedPreferences globalVariablesp;

	public RequestListAdapter(Context context, ArrayList<RequestListModel> list, PullToRefreshListView listView) {
		super(context, list, R.layout.row_request_list);
		this.listView = listView;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	@Override
	protected void bindView(View row, final RequestListModel model) {
		((TextView) row.findViewById(R.id.RequestList_Ask_TextView)).setText(context.getString(R.string.RequestList_Asks, model.ApplicantName, model.RelationName, model.DeviceName));
		((TextView) row.findViewById(R.id.RequestList_Time_TextView)).setText(model.CreateTime);
		TextView Status_TextView = (TextView) row.findViewById(R.id.RequestList_Status_TextView);
		Button Agree_Button = (Button) row.findViewById(R.id.RequestList_Agree_Button);
		Button Refuse_Button = (Button) row.findViewById(R.id.RequestList_Refuse_Button);

		if (model.Status == 0) {
			Status_TextView.setText(R.string.RequestList_Pending);
			Agree_Button.setVisibility(View.VISIBLE);
			Refuse_Button.setVisibility(View.VISIBLE);
		} else {
			// 1 shows Agreed; any other non-zero Status shows Refused.
			Status_TextView.setText(model.Status == 1 ? R.string.RequestList_Agreed : R.string.RequestList_Refused);
			Agree_Button.setVisibility(View.GONE);
			Refuse_Button.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind because a reused row view would otherwise still
		// answer for the previous item's model.
		Agree_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				process(model, 1);
			}
		});
		Refuse_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				process(model, 2);
			}
		});
	}

	private void process(RequestListModel model, int typeId) {
		// model is the list's own item, so Token and TypeId stay set on it after the request.
		model.Token = globalVariablesp.getString("Access_Token", "");
		model.TypeId = typeId;
		// Each tap starts its own task on a new cached pool with this item as the only parameter.
		new AsyncTaskProcess().executeOnExecutor(Executors.newCachedThreadPool(), model);
	}

	/**
	 * Shows the list as refreshing and asks RequestListActivity to reload it; its load ends the
	 * refresh with onRefreshComplete. (setRefreshing alone does not call the OnRefreshListener in
	 * this PullToRefresh version.)
	 */
	private void refresh() {
		listView.setRefreshing();
		context.sendBroadcast(new Intent("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context)));
	}

	class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {

		/**
		 * Created in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns, so each task reads the state of its own request.
		 */
		private ProcessDAL processDAL;

		@Override
		protected String doInBackground(RequestListModel... params) {
			processDAL = new ProcessDAL();
			return processDAL.Process(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"NetworkError".equals(result)) {
				if (processDAL.returnState() == Constant.State_0) {
					refresh();
				} else if (processDAL.returnState() == 4500) {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, processDAL.returnMessage());
					refresh();
				} else {
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.RequestList_ProcessFailure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
		}
	}
}
