/*
 * Binds each ExceptionTypeListModel row through ModelListAdapter. The Exception text goes into one
 * view, and Count is formatted into the ExceptionType_Count string resource, so the number's
 * wording and placement come from that resource.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.ExceptionTypeListModel;

import java.util.ArrayList;

/**
 * Rows of the exception type list: the type and how many messages it has.
 */
public class ExceptionTypeListAdapter extends ModelListAdapter<ExceptionTypeListModel> {

	public ExceptionTypeListAdapter(Context context, ArrayList<ExceptionTypeListModel> list) {
		super(context, list, R.layout.row_exception_type_list);
	}

	@Override
	protected void bindView(View row, ExceptionTypeListModel model) {
		((TextView) row.findViewById(R.id.ExceptionType_Exception_TextView)).setText(model.Exception);
		((TextView) row.findViewById(R.id.ExceptionType_Count_TextView)).setText(context.getString(R.string.ExceptionType_Count, model.Count));
	}
}
