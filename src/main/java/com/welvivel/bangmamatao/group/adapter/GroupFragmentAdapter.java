/*
 * Binds GroupEntity rows to list item views. Each row shows a brand icon and two thumbnails loaded
 * through ImageLoader, plus the name, buyer count, time left, discount and a new badge.
 * setEntities stores the list by reference, so the owner changes it and then calls
 * notifyDataSetChanged.
 */
package com.welvivel.bangmamatao.group.adapter;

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
import com.welvivel.bangmamatao.group.entity.GroupEntity;

import java.util.ArrayList;

public class GroupFragmentAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private ArrayList<GroupEntity> entities;

	public GroupFragmentAdapter(Context context) {
		this.context = context;

	}

	public void setEntities(ArrayList<GroupEntity> entities) {
		this.entities = entities;

	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows, so the list can be drawn before
		// setEntities is called.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row when there is nothing to recycle or the recycled view carries no
		// holder; otherwise it reuses the child views cached in the holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.layer_group_grid_item_new, null);
			holder.iv_brand_image = (ImageView) convertView
					.findViewById(R.id.iv_brand_image);
			holder.iv_one_pic = (ImageView) convertView
					.findViewById(R.id.iv_one_pic);
			holder.iv_two_pic = (ImageView) convertView
					.findViewById(R.id.iv_two_pic);
			holder.tv_brand_name = (TextView) convertView
					.findViewById(R.id.tv_brand_name);
			holder.tv_brand_new = (TextView) convertView
					.findViewById(R.id.tv_brand_new);
			holder.tv_person_acount = (TextView) convertView
					.findViewById(R.id.tv_person_acount);
			holder.tv_time_left = (TextView) convertView
					.findViewById(R.id.tv_time_left);
			holder.tv_group_rebate = (TextView) convertView
					.findViewById(R.id.tv_group_rebate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupEntity entity = entities.get(position);
		ImageLoader.getInstance().displayImage(entity.getIcon(),holder.iv_brand_image, BangMaMaTaoApplication.getGlobalImgOptions());
		// Only the first two picture URLs are shown, so each entity's picture list needs at least
		// two entries.
		ArrayList<String> pic_url = entity.getPics();
		ImageLoader.getInstance().displayImage(pic_url.get(0),holder.iv_one_pic, BangMaMaTaoApplication.getGlobalImgOptions());
		ImageLoader.getInstance().displayImage(pic_url.get(1),holder.iv_two_pic, BangMaMaTaoApplication.getGlobalImgOptions());
		holder.tv_brand_name.setText(entity.getName());
		holder.tv_person_acount.setText(entity.getPeople() + "人已购买");
		holder.tv_time_left.setText(entity.getExpired_time());
		holder.tv_group_rebate.setText(entity.getDiscount() + "折起");
		// The badge shows only when today is the string "1". Null or any other value hides it,
		// which also resets the badge on recycled rows.
		if (entity.getToday() != null && entity.getToday().equals("1")) {
			holder.tv_brand_new.setVisibility(View.VISIBLE);
		} else {
			holder.tv_brand_new.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_brand_image;
		ImageView iv_one_pic;
		ImageView iv_two_pic;
		TextView tv_brand_name;
		TextView tv_brand_new;
		TextView tv_person_acount;
		TextView tv_time_left;
		TextView tv_group_rebate;

	}
}
