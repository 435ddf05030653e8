package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.StealthPeriodListModel;

import java.util.ArrayList;

/**
 * Rows of the period list: start–end, the weekdays and the switch ("1" on). The command formats
 * leave some fields unset (no end for 2753, no weekdays for 1808, no switch for 2750, 2751 and
 * 0117); those parts are hidden.
 */
public class StealthPeriodAdapter extends ModelListAdapter<StealthPeriodListModel> {

	public StealthPeriodAdapter(Context context, ArrayList<StealthPeriodListModel> list) {
		super(context, list, R.layout.row_stealth_period);
	}

	@Override
	protected void bindView(View row, StealthPeriodListModel model) {
		TextView Time_TextView = (TextView) row.findViewById(R.id.StealthPeriod_Time_TextView);
		TextView Week_TextView = (TextView) row.findViewById(R.id.StealthPeriod_Week_TextView);
		TextView Switch_TextView = (TextView) row.findViewById(R.id.StealthPeriod_Switch_TextView);

		if (TextUtils.isEmpty(model.EndTime)) {
			Time_TextView.setText(model.StarTime);
		} else {
			Time_TextView.setText(model.StarTime + " – " + model.EndTime);
		}
		if (TextUtils.isEmpty(model.Week)) {
			Week_TextView.setVisibility(View.GONE);
		} else {
			Week_TextView.setVisibility(View.VISIBLE);
			Week_TextView.setText(context.getString(R.string.StealthPeriod_Week, model.Week));
		}
		if (TextUtils.isEmpty(model.Switch)) {
			Switch_TextView.setVisibility(View.GONE);
		} else {
			Switch_TextView.setVisibility(View.VISIBLE);
			Switch_TextView.setText("1".equals(model.Switch) ? R.string.app_On : R.string.app_Off);
		}
	}
}
