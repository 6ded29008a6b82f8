/*
 * List adapter for the user's own replies. It binds the post title, the reply text and the time to
 * three text views per row and caches those views in a ViewHolder. The list is held by reference.
 */
package com.welvivel.bangmamatao.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.entity.ReplysEntity;

import java.util.ArrayList;

/**
 * The user's replies: the post's title, the reply text and its time. Keeps the list given to
 * setEntities.
 */
public class ReplysAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReplysEntity> entities;

	public ReplysAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<ReplysEntity> entities) {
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
		ViewHolder holder;
		// A recycled view is reused only when it carries a holder tag; a view without one is
		// replaced by a freshly inflated row instead of being cast.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_replys_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Storing the holder in the tag lets the branch above find it when this row is
			// recycled.
			convertView.setTag(holder);
		}
		// All three texts are reset on each call so that a recycled row shows only this reply's
		// data. memo is the reply's own text, not the post body.
		ReplysEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_content.setText(entity.getMemo());
		holder.tv_time.setText(entity.getAdd_time());
		return convertView;
	}

	class ViewHolder {
		/**
		 * These are references into one inflated row and are valid only for the view whose tag
		 * holds this holder.
		 */
		TextView tv_title, tv_content, tv_time;
	}
}
