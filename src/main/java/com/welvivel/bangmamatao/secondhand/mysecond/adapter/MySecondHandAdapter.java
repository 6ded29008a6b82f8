/*
 * Supplies rows for a list of second-hand entries: setEntities hands in the list, getCount reports
 * its size, and getView fills one row per entry. Each row's child views are found once and kept in
 * a ViewHolder stored as the row's tag, so a recycled row skips the lookups. A row shows the
 * entry's text fields and up to three pictures taken from its comma-separated picture string,
 * loaded through the shared ImageLoader with the application's global image options.
 */
package com.welvivel.bangmamatao.secondhand.mysecond.adapter;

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

public class MySecondHandAdapter extends BaseAdapter {
	private ArrayList<SecondHandEntity> entities;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only points at the row currently being filled.
	 */
	private ViewHolder holder;

	public MySecondHandAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * once the list view redraws.
	 */
	public void setEntities(ArrayList<SecondHandEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing
		// before setEntities is called.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a tag is treated like no view at all: it is inflated afresh and given a
		// new holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_shaiwu_listview_item, null);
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
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecondHandEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_content.setText(entity.getMemo());
		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(entity.getAdd_time());
		holder.tv_reviewcount.setText(entity.getComm_total());

		// For example "a.jpg,b.jpg" gives two URLs: the first two image views are loaded and the
		// third is hidden below; any URL past the third is ignored.
		String[] pic_urls = entity.getPics().split(",");
		for (int i = 0; i < pic_urls.length; i++) {
			if (i == 0) {
				ImageLoader.getInstance().displayImage(pic_urls[0], holder.firstImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}
			else if (i == 1) {
				ImageLoader.getInstance().displayImage(pic_urls[1], holder.secondImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}
			else if (i == 2) {
				ImageLoader.getInstance().displayImage(pic_urls[2], holder.threeImageView, BangMaMaTaoApplication.getGlobalImgOptions());
			}
		}
		// A recycled row keeps the last entry's pictures, so the views past this entry's are hidden.
		holder.firstImageView.setVisibility(pic_urls.length > 0 ? View.VISIBLE : View.GONE);
		holder.secondImageView.setVisibility(pic_urls.length > 1 ? View.VISIBLE : View.GONE);
		holder.threeImageView.setVisibility(pic_urls.length > 2 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView firstImageView;
		ImageView secondImageView;
		ImageView threeImageView;
		TextView tv_title;
		TextView tv_content;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_reviewcount;
	}
}
