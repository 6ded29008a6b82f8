/*
 * Backs a list of menu rows. setEntities supplies the MenuEntity list and resets the highlight.
 * getView inflates or reuses a row, shows the section header only for entries with a non-empty
 * title, and paints the row whose position equals selectedItem with the selected background.
 * Because selectedItem is static, all instances share one highlighted position, so callers change
 * it and then refresh the list to move the highlight.
 */
package com.welvivel.bangmamatao.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.leftmenu.entity.MenuEntity;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MenuEntity> entities;
	/**
	 * Shared by every adapter instance; reset to 0 on each setEntities call, so the first row is
	 * highlighted after new data arrives.
	 */
	public static int selectedItem = 0;
	private ViewHolder holder;

	public LeftMenuAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<MenuEntity> entities) {
		this.entities = entities;
		selectedItem = 0;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never asked for a position before
		// entities has been set.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows carry their ViewHolder as the tag, so the four findViewById lookups run
		// only when a fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.left_menu_list_item, null);
			holder.title_layout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.item_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(holder);
		}

		MenuEntity entity = entities.get(position);
		// 有标题的进行显示和赋值
		if (entity.getTitle() != null && !entity.getTitle().equals("")) {
			holder.title_layout.setVisibility(View.VISIBLE);
			holder.tv_title.setText(entity.getTitle());
		} else {// 没标题的不显示
			holder.title_layout.setVisibility(View.GONE);
			// A recycled row may have shown a titled entry before, so the text is cleared as well
			// as hidden.
			holder.tv_title.setText("");
		}

		holder.item_name.setText(entity.getName());
		// Both branches set the background, so a recycled row that was once selected does not keep
		// the selected drawable.
		if (selectedItem == position) {
			holder.item_layout
					.setBackgroundResource(R.drawable.setting_middle_selected);
		} else {
			holder.item_layout
					.setBackgroundResource(R.drawable.setting_middle);
		}

		return convertView;
	}

	/**
	 * 适配器中的类
	 */
	class ViewHolder {
		LinearLayout title_layout;
		TextView tv_title;
		RelativeLayout item_layout;
		TextView item_name;
	}
}
