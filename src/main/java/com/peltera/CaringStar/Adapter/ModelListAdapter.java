/*
 * Serves a caller's list to a ListView. getView inflates the row layout only when no recycled row
 * is offered, then always calls the subclass's bindView with the item at that position. Because
 * rows are reused, bindView must set every text and visibility it touches on every call, or a
 * recycled row keeps values from an earlier item. Item ids are simply positions.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows over the list a screen hands in, each inflated from one row layout and filled by bindView.
 */
public abstract class ModelListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	private int rowLayout;

	public ModelListAdapter(Context context, List<T> list, int rowLayout) {
		this.context = context;
		this.list = list;
		this.rowLayout = rowLayout;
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
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		bindView(convertView, list.get(position));
		return convertView;
	}

	protected abstract void bindView(View row, T model);
}
