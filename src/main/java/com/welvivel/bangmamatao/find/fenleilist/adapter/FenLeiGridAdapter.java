/*
 * Grid adapter that draws each category as an image, loaded by the shared ImageLoader, above its
 * name. Because it holds the caller's list by reference, FenleiFragment's in-place refills show
 * after notifyDataSetChanged.
 */
package com.welvivel.bangmamatao.find.fenleilist.adapter;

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
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.util.ArrayList;

/**
 * The categories of a category page: picture and name per cell. Keeps the list given to
 * setEntities.
 */
public class FenLeiGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AdvEntity> entities;

	public FenLeiGridAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<AdvEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Zero cells until a list is set; getItem and getView assume a non-null list.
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
		// Only new cells are inflated. Views are looked up again on every call because no holder
		// is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_grid_item, null);
		}
		AdvEntity entity = entities.get(position);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// Image and name are rebound on every call so a recycled cell shows this category and not
		// the previous one.
		ImageLoader.getInstance().displayImage(entity.getImg(), iv_image, BangMaMaTaoApplication.getGlobalImgOptions());
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(entity.getName());
		return convertView;
	}
}
