/*
 * Shows each picture of the form's list as one grid cell, loading its URL through the shared
 * ImageLoader. The list is not copied, so the activity's changes appear after
 * notifyDataSetChanged.
 */
package com.welvivel.bangmamatao.jingjia.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.jingjia.add.entity.UpLoadFileEntity;

import java.util.ArrayList;

/**
 * The pictures of an item in a grid, each shown from its url. Keeps the list given to
 * setEntities, so the screen refills it in place and calls notifyDataSetChanged.
 */
public class JingJiaAddAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UpLoadFileEntity> entities;

	public JingJiaAddAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<UpLoadFileEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as no cells.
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
		// The cell layout's root must be an ImageView, because both the recycled and the newly
		// inflated view are cast to it.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Inflating with the parent and false gives the cell the grid's layout parameters
			// without attaching it; the grid attaches the returned view.
			imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.jingjia_pic_item, parent, false);
		}
		ImageLoader.getInstance().displayImage(entities.get(position).getUrl(), imageView,
				BangMaMaTaoApplication.getGlobalImgOptions());
		return imageView;
	}
}
