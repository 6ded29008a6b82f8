/*
 * Binds each history row by hand: a recycled row is reused, otherwise history_list_item is
 * inflated, then title, price and picture are set from the ProductEntity at that position. It
 * keeps no view holder, so every bind looks its three views up again with findViewById. The list
 * is the one passed to the constructor and is read in place.
 */
package com.welvivel.bangmamatao.history.adapter;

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
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

import java.util.ArrayList;

/**
 * Browsing history rows (history_list_item) over the screen's own list; any field may be null.
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductEntity> entities;

	public HistoryAdapter(Context context, ArrayList<ProductEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return entities == null ? 0 : entities.size();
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
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered; a recycled one already has
			// the same layout and is simply refilled below.
			convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, null);
		}
		ProductEntity entity = entities.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getTitle());
		// Null shows nothing; a price that already starts with a half-width or full-width yen sign
		// is kept, so "￥8" stays "￥8", while "12.5" becomes "¥12.5".
		String price = entity.getPrice();
		((TextView) convertView.findViewById(R.id.tv_offprice)).setText(price == null ? ""
				: (price.startsWith("¥") || price.startsWith("￥") ? price : "¥" + price));
		ImageLoader.getInstance().displayImage(entity.getPic(),
				(ImageView) convertView.findViewById(R.id.iv_pic),
				BangMaMaTaoApplication.getGlobalImgOptions());
		return convertView;
	}
}
