package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Model.BaiduAddressRetuenModel;

import java.util.List;

/**
 * Rows of the address search: the place's name, and its city and district.
 */
public class SearchAddressAdapter extends BaseAdapter {

	private Context context;
	private List<BaiduAddressRetuenModel.BaiduAddressInfo> list;

	public SearchAddressAdapter(Context context, List<BaiduAddressRetuenModel.BaiduAddressInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.row_search_address, parent, false);
		}
		BaiduAddressRetuenModel.BaiduAddressInfo info = list.get(position);
		String city = (info.city == null ? "" : info.city) + " " + (info.district == null ? "" : info.district);
		((TextView) convertView.findViewById(R.id.SearchAddress_Name_TextView)).setText(info.name);
		((TextView) convertView.findViewById(R.id.SearchAddress_City_TextView)).setText(city.trim());
		return convertView;
	}
}
