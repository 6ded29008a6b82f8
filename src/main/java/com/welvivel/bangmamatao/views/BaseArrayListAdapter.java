/*
 * Supplies the count, the items and the ids from a string array given once at construction, and
 * leaves getView to subclasses, which can inflate rows with the shared mInflater.
 */
package com.welvivel.bangmamatao.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * An adapter over an array of texts; subclasses draw the rows.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected String[] mDatas;

	public BaseArrayListAdapter(Context context, String[] datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		mDatas = datas == null ? new String[0] : datas;
	}

	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, since the array carries no ids of its own.
		return position;
	}
}
