/*
 * List adapter that draws each experience as a row with picture, title, text, author nickname and
 * time. It stores a reference to the caller's list, not a copy, so edits made to that list show
 * once notifyDataSetChanged runs. Rows are recycled through a ViewHolder kept in each view's tag.
 * Pictures go through the shared ImageLoader with the application-wide display options.
 */
package com.welvivel.bangmamatao.experience.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.experience.entity.ExperienceEntity;

import java.util.ArrayList;

/**
 * Experience rows (layer_experience_item): picture, title, text, author and time. Keeps the list
 * given to setEntities, which the screens refill in place.
 */
public class ExperienceFragmentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExperienceEntity> entities;

	public ExperienceFragmentAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<ExperienceEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Null-safe, so the list can be attached before setEntities is called; it then shows zero
		// rows.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes setEntities has already been given a non-null list.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular experience.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its five child views looked up; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layer_experience_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field, the picture included, is set on each call because a recycled row still
		// carries the previous entity's values.
		ExperienceEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_desc.setText(entity.getMemo());
		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(entity.getAdd_time());
		ImageLoader.getInstance().displayImage(entity.getPic(), holder.iv_pic,
				BangMaMaTaoApplication.getGlobalImgOptions());
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that scrolling does not repeat findViewById.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_desc;
		TextView tv_nickname;
		TextView tv_time;
	}
}
