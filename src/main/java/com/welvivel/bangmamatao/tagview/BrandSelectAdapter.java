/*
 * Shows a list of strings, one text row per entry. The list is held by reference through
 * setEntities and treated as empty while null.
 */
package com.welvivel.bangmamatao.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;

import java.util.ArrayList;

/**
 * The tag texts to pick from, one brand_select_item each.
 */
public class BrandSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> entities;

	public BrandSelectAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<String> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities != null ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. No holder is kept, so the text view is looked up again
		// on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_select_item, null);
		}
		TextView brand_name = (TextView) convertView.findViewById(R.id.brand_name);
		brand_name.setText(entities.get(position));
		return convertView;
	}
}
