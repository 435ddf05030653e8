package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.ExceptionTypeListModel;

import java.util.ArrayList;

/**
 * Rows of the exception type list: the type and how many messages it has.
 */
public class ExceptionTypeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExceptionTypeListModel> list;

	public ExceptionTypeListAdapter(Context context, ArrayList<ExceptionTypeListModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.row_exception_type_list, parent, false);
		}
		ExceptionTypeListModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.ExceptionType_Exception_TextView)).setText(model.Exception);
		((TextView) convertView.findViewById(R.id.ExceptionType_Count_TextView)).setText(context.getString(R.string.ExceptionType_Count, model.Count));
		return convertView;
	}
}
