/*
 * Binds favorite products to list rows and reuses row views through a ViewHolder stored as the
 * view's tag. Checkbox mode and per-row selection live in static fields, so the activity reads and
 * writes them directly and their values are shared by every instance. Each constructor call and
 * each setEntities call rebuilds isSelected with one false entry per current row, keyed by index.
 * getView then reads the map and the flag to show and check each row's checkbox.
 */
package com.welvivel.bangmamatao.favor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.favor.entity.WebProductEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class FavListAdapter extends BaseAdapter {

	private ArrayList<WebProductEntity> entities;
	private Context context;
	/**
	 * Static, so the value set by one instance is what every instance reads, and it persists after
	 * the activity is gone.
	 */
	private static boolean showCheckBox = false;

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		FavListAdapter.showCheckBox = showCheckBox;
	}

	public FavListAdapter(Context context,
			ArrayList<WebProductEntity> entities) {
		this.context = context;
		this.entities = entities;
		init();
	}
	/**
	 * Replaced by a new map on each init, with keys 0 to size minus 1. Any change to the row list
	 * must be followed by setEntities, so the keys match the rows.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < entities.size(); i++) {
			isSelected.put(i, false);
		}
	}
	public void setEntities(ArrayList<WebProductEntity> entities) {
		this.entities = entities;
		init();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows.
		return (entities != null && entities.size() > 0) ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag is treated like a missing view and inflated
		// again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fave_list_item, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_offprice = (TextView) convertView
					.findViewById(R.id.tv_offprice);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
			// original price is drawn crossed out.
			holder.tv_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 原价加删除线
			holder.tv_purchased = (TextView) convertView
					.findViewById(R.id.tv_purchased);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (showCheckBox) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// Unboxing fails when the map has no entry for this position, so the map must have been
		// rebuilt after the last change to the list.
		boolean checked = isSelected.get(position);
		holder.checkBox.setChecked(checked);
		
		
		WebProductEntity entity = entities.get(position);
		holder.tv_offprice.setText(entity.getPrice());
		holder.tv_price.setText(entity.getMoney());
		holder.tv_desc.setText(Html.fromHtml(
				"<font color=\"#FF5B91\">小编:</font>" + entity.getMemo()));
		holder.tv_title.setText(entity.getTitle());
		// The product id is shown as text. Appending "" converts it whatever its type.
		holder.tv_order.setText(entity.getId() + "");
		holder.tv_purchased.setText(entity.getSell_total() + "人已购买");
		ImageLoader.getInstance().displayImage(
				entity.getPic(), holder.iv_pic,
				BangMaMaTaoApplication.getGlobalImgOptions());
		return convertView;
	}

	public class ViewHolder {
		public
		CheckBox checkBox;
		TextView tv_order, tv_title, tv_desc, tv_offprice, tv_price,
				tv_purchased;
		ImageView iv_pic, iv_fav, iv_share;
	}

}
