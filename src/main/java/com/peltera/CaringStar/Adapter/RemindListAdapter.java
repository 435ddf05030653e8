package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.RemindListModel;

import java.util.ArrayList;

/**
 * Rows of the reminder list: the time, the interval and whether the reminder is on ("1").
 */
public class RemindListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RemindListModel> list;

	public RemindListAdapter(Context context, ArrayList<RemindListModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_remind_list, parent, false);
		}
		RemindListModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.RemindList_Time_TextView)).setText(model.RemindTime);
		((TextView) convertView.findViewById(R.id.RemindList_Interval_TextView)).setText(context.getString(R.string.Remind_Interval, model.Interval));
		((TextView) convertView.findViewById(R.id.RemindList_Switch_TextView)).setText("1".equals(model.Switch) ? R.string.app_On : R.string.app_Off);
		return convertView;
	}
}
