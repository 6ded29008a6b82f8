/*
 * Binds each SecondHandEntity into a forum_shaiwu_listview_item row showing title, memo, nickname,
 * time, comment count and up to three pictures taken from the comma-separated pics string. The
 * caller hands over the list with setEntities and keeps ownership. The adapter stores only the
 * reference and reads it on every getCount, getItem and getView call. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.welvivel.bangmamatao.secondhand.adapter;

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
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;

import java.util.ArrayList;

public class SecondHandFragmentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; until setEntities is called it is null and getCount reports 0 rows.
	 */
	private ArrayList<SecondHandEntity> entities;
	/**
	 * Overwritten on every getView call; it refers only to the row currently being bound.
	 */
	private ViewHolder holder;

	public SecondHandFragmentAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setEntities(ArrayList<SecondHandEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return (this.entities != null && entities.size() > 0) ? this.entities
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its child views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.forum_shaiwu_listview_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.firstImageView = (ImageView) convertView.findViewById(R.id.firstImageView);
			holder.secondImageView = (ImageView) convertView.findViewById(R.id.secondImageView);
			holder.threeImageView = (ImageView) convertView.findViewById(R.id.threeImageView);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reviewcount = (TextView) convertView.findViewById(R.id.tv_reviewcount);
			convertView.setTag(holder);
		}
		
		SecondHandEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_content.setText(entity.getMemo());
		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(entity.getAdd_time());
		holder.tv_reviewcount.setText(entity.getComm_total());
		// String.split drops trailing empty parts: "a,b" gives 2 URLs, "a," gives 1, and "" gives
		// one empty URL.
		String[] pic_urls = entity.getPics().split(",");
		// Loads at most the first three URLs, one per image view; any later URLs are ignored.
		for(int i = 0; i < pic_urls.length; i ++){
			if(i == 0){
				ImageLoader.getInstance().displayImage(pic_urls[0], holder.firstImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}else if(i == 1){
				ImageLoader.getInstance().displayImage(pic_urls[1], holder.secondImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}else if(i == 2){
				ImageLoader.getInstance().displayImage(pic_urls[2], holder.threeImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}
		}
		int pic_length = pic_urls.length;
		// Caps the count at 3, e.g. "a,b,c,d" has length 4 but shows three images.
		if(pic_length > 3)
			pic_length = 3;
		// Length 0 occurs only for strings made of commas alone, such as ",", which split reduces
		// to an empty array.
		if(pic_urls == null || pic_length == 0){
			holder.firstImageView.setVisibility(View.GONE);
			holder.secondImageView.setVisibility(View.GONE);
			holder.threeImageView.setVisibility(View.GONE);
		}else if(pic_length == 1){
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.GONE);
			holder.threeImageView.setVisibility(View.GONE);
		}else if(pic_length == 2){
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.threeImageView.setVisibility(View.GONE);
		}else if(pic_length == 3){
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.threeImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		ImageView firstImageView;
		ImageView secondImageView;
		ImageView threeImageView;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_reviewcount;
	}
}
