/*
 * Binds each BaiduAddressInfo row through ModelListAdapter, showing the place name and a second
 * line built from city and district.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.BaiduAddressReturnModel;

import java.util.List;

/**
 * Rows of the address search: the place's name, and its city and district.
 */
public class SearchAddressAdapter extends ModelListAdapter<BaiduAddressReturnModel.BaiduAddressInfo> {

	public SearchAddressAdapter(Context context, List<BaiduAddressReturnModel.BaiduAddressInfo> list) {
		super(context, list, R.layout.row_search_address);
	}

	@Override
	protected void bindView(View row, BaiduAddressReturnModel.BaiduAddressInfo info) {
		// A null part becomes "", and trim removes the joining space, so a city with no district
		// shows just the city; with both null the line is empty.
		String city = (info.city == null ? "" : info.city) + " " + (info.district == null ? "" : info.district);
		((TextView) row.findViewById(R.id.SearchAddress_Name_TextView)).setText(info.name);
		((TextView) row.findViewById(R.id.SearchAddress_City_TextView)).setText(city.trim());
	}
}
