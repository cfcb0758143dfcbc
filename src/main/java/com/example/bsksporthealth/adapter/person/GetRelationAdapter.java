/*
 * List adapter that shows each string of the given list as one text row and reuses recycled row
 * views.
 */
package com.example.bsksporthealth.adapter.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bsksporthealth.R;

import java.util.List;

/**
 * 选择列表(字符串)适配器
 */
public class GetRelationAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public GetRelationAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows, and getItem and getView
		// are not called.
		return list == null ? 0 : list.size();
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
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params without adding it to the parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_get_relation_layout, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.adapter_get_relation_tv_relation);
		tv.setText(list.get(position));
		return convertView;
	}
}
