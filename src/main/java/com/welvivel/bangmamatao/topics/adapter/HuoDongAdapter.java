/*
 * Adapts a list of DianPuEntity activity records into rows for a PinnedSectionListView. Each row
 * shows a 1-based order number, an image, a title, a platform name and the remaining days with a
 * "天" suffix. Tapping a row opens WebViewActivity on the entity's URL. Row views are recycled
 * through a tagged ViewHolder, and the view type of each row comes from the entity's type1 field.
 */
package com.welvivel.bangmamatao.topics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.specialsell.PinnedSectionListView;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;

import java.util.ArrayList;

public class HuoDongAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	// 环境
	private Context context;

	// ArrayList
	private ArrayList<DianPuEntity> entities;
	
	/**
	 * Overwritten on every getView call; it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;

	public HuoDongAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setEntities(ArrayList<DianPuEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so getView, getItem and getItemViewType are not
		// called before setEntities supplies data.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null check; it depends on getCount returning 0 while the list is null.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reuses a recycled view only when it holds a holder tag; otherwise it inflates
		// layer_huodong_item and caches its five child views.
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layer_huodong_item, null);
			holder.iv_one_pic = (ImageView) convertView.findViewById(R.id.iv_one_pic);
			holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			holder.tv_dianpu_jianjie = (TextView) convertView.findViewById(R.id.tv_person_acount);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.day_left = (TextView) convertView.findViewById(R.id.day_left);
			convertView.setTag(holder);
		}
		
		// The entity is final so the click listener below can capture it; position 0 is labelled
		// "1".
		final DianPuEntity entity = entities.get(position);
		
		//条目中序号
		holder.tv_order.setText(position+1+"");
		
		// The image comes from getImg and the subtitle from getPlatform, not the fields the other
		// adapter uses.
		String pic_url = entity.getImg();
		
		// 第一张商品图片
		ImageLoader.getInstance().displayImage(pic_url, holder.iv_one_pic, BangMaMaTaoApplication.getGlobalImgOptions());
		
		// 品牌名称
		holder.tv_brand_name.setText(entity.getTitle());
		
		// 简介
		holder.tv_dianpu_jianjie.setText(entity.getPlatform());
		
		// 剩余时间
		holder.day_left.setText(entity.getDay()+"天");
		
		// A new listener is set on every bind, so a recycled row always opens the entity now bound
		// to it rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// WebViewActivity reads these extras by these exact key strings, including the
				// spelling "actity_name".
				intent.putExtra("input_url", entity.getUrl());
				intent.putExtra("actity_name", entity.getTitle());
				intent.putExtra("is_from_list", true);
				intent.putExtra("back_home", false);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No view type is pinned, so no row sticks at the top.
		return false;
	}
	
	class ViewHolder {
		ImageView iv_one_pic;// 第一个图片
		TextView tv_brand_name;// 品牌名称
		TextView tv_dianpu_jianjie;// 品牌简介
		TextView tv_order;// 序号
		TextView day_left;// 剩余时间
	}
	
	@Override
	public int getViewTypeCount() {
		// Android requires each getItemViewType result to be 0 or 1 for a count of 2.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// type1 must therefore be 0 or 1, or the list's view recycling fails.
		return entities.get(position).type1;
	}
	
}
