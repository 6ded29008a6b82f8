/*
 * Adapts a list of DianPuEntity records into rows for a PinnedSectionListView. Each row shows a
 * 1-based order number, a round brand icon, one product image, a name and a memo. Callers hand
 * over the list with setEntities. getCount reports 0 while that list is null or empty, so getView
 * and getItem are only reached once data exists. Row views are recycled through a ViewHolder
 * stored as the view's tag, and isItemViewTypePinned returning false means no row is ever pinned
 * as a section header.
 */
package com.welvivel.bangmamatao.topics.adapter;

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
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.specialsell.PinnedSectionListView;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;

import java.util.ArrayList;

public class DianPuAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	// 环境
	private Context context;

	// ArrayList
	private ArrayList<DianPuEntity> entities;
	
	/**
	 * Shared scratch holder, overwritten at the start of every getView call, so it only refers to
	 * the row currently being bound.
	 */
	private ViewHolder holder;

	public DianPuAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Only swaps the list reference and does not refresh the list, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setEntities(ArrayList<DianPuEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield 0, which keeps the list from calling getView or
		// getItem on a null list.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null or range check; it relies on getCount having returned 0 when the list is null.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is reused only if it carries a holder tag; otherwise the row layout is
		// inflated without a parent and all child views are looked up once.
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layer_dianpu_item, null);
			holder.iv_brand_image = (RoundImageView) convertView.findViewById(R.id.iv_brand_image);
			holder.iv_one_pic = (ImageView) convertView.findViewById(R.id.iv_one_pic);
			holder.iv_two_pic = (ImageView) convertView.findViewById(R.id.iv_two_pic);
			holder.iv_three_pic = (ImageView) convertView.findViewById(R.id.iv_three_pic);
			holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			// The memo text goes into the view with id tv_person_acount.
			holder.tv_dianpu_jianjie = (TextView) convertView.findViewById(R.id.tv_person_acount);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tv_brand_new = (TextView) convertView.findViewById(R.id.tv_brand_new);
			holder.tv_time_left = (TextView) convertView.findViewById(R.id.tv_time_left);
			holder.tv_group_rebate = (TextView) convertView.findViewById(R.id.tv_group_rebate);
			convertView.setTag(holder);
		}
		
		// Positions are 0-based, so the order label adds one: position 0 shows "1" and position 9
		// shows "10".
		final DianPuEntity entity = entities.get(position);
		
		//条目中序号
		holder.tv_order.setText(position+1+"");
		
		// 品牌图片
		ImageLoader.getInstance().displayImage(entity.getIcon(), holder.iv_brand_image, BangMaMaTaoApplication.getGlobalImgOptions());
		
		// Only the first product image is filled, from getPic; the other cached views are not set
		// in this method.
		String pic_url = entity.getPic();
		
		// 第一张商品图片
		ImageLoader.getInstance().displayImage(pic_url, holder.iv_one_pic, BangMaMaTaoApplication.getGlobalImgOptions());
		
		// 品牌名称
		holder.tv_brand_name.setText(entity.getName());
		
		// 简介
		holder.tv_dianpu_jianjie.setText(entity.getMemo());
		
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No view type is pinned, so the pinned-section list shows no sticky headers for this
		// adapter.
		return false;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundImageView iv_brand_image;// 品牌图标
		ImageView iv_one_pic;// 第一个图片
		ImageView iv_two_pic;// 第二个图片
		ImageView iv_three_pic;// 第三个图片
		TextView tv_brand_name;// 品牌名称
		TextView tv_dianpu_jianjie;// 品牌简介
		TextView tv_order;// 序号
		TextView tv_brand_new;// 品牌新
		TextView tv_time_left;// 时间剩余
		TextView tv_group_rebate;// 拼团返利
	}
	
}
