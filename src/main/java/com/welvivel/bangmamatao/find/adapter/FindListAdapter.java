/*
 * Grid adapter that shows each find item's name in one text view per cell. It keeps the caller's
 * list by reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.welvivel.bangmamatao.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.entity.FindEntity;

import java.util.ArrayList;

/**
 * Grid of find items, one name per cell. Keeps the list given to setEntities.
 */
public class FindListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FindEntity> entities;

	public FindListAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<FindEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Zero cells until a list is set; getItem and getView assume one has been set.
		return entities != null ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells skip inflation, but the text view is looked up again each time because no
		// holder is stored.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		// The name is set on every call so that a recycled cell drops the previous item's text.
		tv_title.setText(entities.get(position).getName());
		return convertView;
	}
}
