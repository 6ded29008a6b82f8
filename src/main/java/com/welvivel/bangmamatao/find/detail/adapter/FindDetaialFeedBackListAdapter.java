/*
 * List adapter for comment rows that binds each entry's id and title and colors the background by
 * a selection index. The index is static, so every instance of this class shares one highlighted
 * position. setSelectedPosition only assigns the value; rows already on screen pick it up only on
 * their next getView call.
 */
package com.welvivel.bangmamatao.find.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

import java.util.ArrayList;

/**
 * The comment rows of an experience: each row shows its entry's id and title; the row at the
 * selected position (shared by all instances, -1 = none) is drawn highlighted.
 */
public class FindDetaialFeedBackListAdapter extends BaseAdapter {
	/**
	 * -1 matches no position, so nothing is highlighted until the value is set; a value past the
	 * end of the list also highlights nothing.
	 */
	private static int selectedPosition = -1;
	private Context context;
	private ArrayList<ProductEntity> entities;

	public FindDetaialFeedBackListAdapter(Context context) {
		this.context = context;
	}

	public static void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setEntities(ArrayList<ProductEntity> entities) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_detail_feedback_item, null);
		}
		ProductEntity entity = entities.get(position);
		TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
		tv_id.setText(entity.getId());
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(entity.getTitle());
		// Both colors are assigned explicitly, so a recycled row loses any earlier highlight. For
		// example, with selectedPosition 2, row 2 gets the selected color and rows 0, 1 and 3 get
		// white.
		convertView.setBackgroundResource(position == selectedPosition ? R.color.community_selected_bg : R.color.white);
		return convertView;
	}
}
