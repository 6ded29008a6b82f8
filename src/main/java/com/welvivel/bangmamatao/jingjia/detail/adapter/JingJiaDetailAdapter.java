/*
 * Binds comment rows through a ViewHolder stored as each row's tag, filling nickname, time and
 * text and loading the avatar with the application's global image options. The list is kept by
 * reference, and a null list counts as empty.
 */
package com.welvivel.bangmamatao.jingjia.detail.adapter;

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
import com.welvivel.bangmamatao.jingjia.detail.entity.CommentEntity;

import java.util.ArrayList;

/**
 * The comments under an item: avatar, nickname, time and text. Keeps the list given to
 * setEntities, so the screen refills it in place and calls notifyDataSetChanged.
 */
public class JingJiaDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The wildcard accepts lists of any CommentEntity subclass, such as SecondCommentEntity; the
	 * adapter only reads from the list.
	 */
	private ArrayList<? extends CommentEntity> entities;

	public JingJiaDetailAdapter(Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a tagged recycled view is reused; otherwise a new row is inflated and its holder
		// attached.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.jingjia_comment_item, null);
			holder = new ViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}
		CommentEntity entity = entities.get(position);
		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(entity.getAdd_time());
		holder.tv_content.setText(entity.getMemo());
		// The avatar URL goes straight to the loader, which fills the recycled ImageView with the
		// current row's face.
		ImageLoader.getInstance().displayImage(entity.getFace(), holder.iv_face, BangMaMaTaoApplication.getGlobalImgOptions());
		return convertView;
	}

	/**
	 * Caches the four views once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_face;
		TextView tv_nickname, tv_time, tv_content;
	}
}
