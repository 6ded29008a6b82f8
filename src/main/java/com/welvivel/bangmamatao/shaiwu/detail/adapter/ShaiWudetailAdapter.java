/*
 * Binds comment entities to recycled rows. getView reuses the ViewHolder tagged on a recycled row,
 * or inflates a new row, then fills the avatar, nickname, time and memo from the entity at that
 * position. The list is held by reference, not copied, so setEntities alone does not redraw; the
 * owner has to notify the adapter after changing it.
 */
package com.welvivel.bangmamatao.shaiwu.detail.adapter;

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
import com.welvivel.bangmamatao.shaiwu.detail.entity.CommentEntity;

import java.util.ArrayList;

/**
 * The comments under a post, one shaiwu_comment_item each. Keeps the list given to setEntities,
 * which the detail screen refills in place.
 */
public class ShaiWudetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setEntities is called. getCount reports 0 then, so the list asks getItem and
	 * getView for no rows.
	 */
	private ArrayList<? extends CommentEntity> entities;

	public ShaiWudetailAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<? extends CommentEntity> entities) {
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
		// The position is also the id, so ids change whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view with no tag is inflated again, so the cast below only meets views whose
		// tag this adapter set.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated with a null parent, so the row root's layout_ attributes are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.shaiwu_comment_item, null);
			holder = new ViewHolder();
			holder.comment_avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			holder.comment_nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_memo = (TextView) convertView.findViewById(R.id.comment_memo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentEntity entity = entities.get(position);
		// Loaded asynchronously through the shared ImageLoader, so a recycled row gets the new URL
		// for its current position.
		ImageLoader.getInstance().displayImage(entity.getFace(), holder.comment_avatar,
				BangMaMaTaoApplication.getGlobalImgOptions());
		holder.comment_nickname.setText(entity.getNickname());
		holder.comment_time.setText(entity.getAdd_time());
		holder.comment_memo.setText(entity.getMemo());
		return convertView;
	}

	class ViewHolder {
		ImageView comment_avatar;
		TextView comment_nickname, comment_time, comment_memo;
	}
}
