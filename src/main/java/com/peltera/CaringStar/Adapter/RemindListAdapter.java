/*
 * Binds each RemindListModel row through ModelListAdapter. RemindTime is shown as is, and Interval
 * is formatted into the Remind_Interval string. The switch text reads On only when Switch equals
 * "1"; null or any other value reads Off. All three views are set on every call, as recycled rows
 * require.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.RemindListModel;

import java.util.ArrayList;

/**
 * Rows of the reminder list: the time, the interval and whether the reminder is on ("1").
 */
public class RemindListAdapter extends ModelListAdapter<RemindListModel> {

	public RemindListAdapter(Context context, ArrayList<RemindListModel> list) {
		super(context, list, R.layout.row_remind_list);
	}

	@Override
	protected void bindView(View row, RemindListModel model) {
		((TextView) row.findViewById(R.id.RemindList_Time_TextView)).setText(model.RemindTime);
		((TextView) row.findViewById(R.id.RemindList_Interval_TextView)).setText(context.getString(R.string.Remind_Interval, model.Interval));
		((TextView) row.findViewById(R.id.RemindList_Switch_TextView)).setText("1".equals(model.Switch) ? R.string.app_On : R.string.app_Off);
	}
}
