package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.TouchMakeFriendListModel;

import java.util.ArrayList;

/**
 * Rows of the watch's friend list: the friend's name and IMEI.
 */
public class TouchMakeFriendListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TouchMakeFriendListModel> list;

	public TouchMakeFriendListAdapter(Context context, ArrayList<TouchMakeFriendListModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.row_touch_make_friend_list, parent, false);
		}
		TouchMakeFriendListModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.TouchMakeFriend_Name_TextView)).setText(model.Name);
		((TextView) convertView.findViewById(R.id.TouchMakeFriend_IMEI_TextView)).setText(model.IMEI);
		return convertView;
	}
}
