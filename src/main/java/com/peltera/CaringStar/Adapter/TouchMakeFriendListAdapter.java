/*
 * Binds each TouchMakeFriendListModel row through ModelListAdapter, putting Name and IMEI into
 * their two text views on every call so recycled rows show the current item.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.TouchMakeFriendListModel;

import java.util.ArrayList;

/**
 * Rows of the watch's friend list: the friend's name and IMEI.
 */
public class TouchMakeFriendListAdapter extends ModelListAdapter<TouchMakeFriendListModel> {

	public TouchMakeFriendListAdapter(Context context, ArrayList<TouchMakeFriendListModel> list) {
		super(context, list, R.layout.row_touch_make_friend_list);
	}

	@Override
	protected void bindView(View row, TouchMakeFriendListModel model) {
		((TextView) row.findViewById(R.id.TouchMakeFriend_Name_TextView)).setText(model.Name);
		((TextView) row.findViewById(R.id.TouchMakeFriend_IMEI_TextView)).setText(model.IMEI);
	}
}
