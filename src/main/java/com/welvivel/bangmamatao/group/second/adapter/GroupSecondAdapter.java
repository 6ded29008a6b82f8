/*
 * Shows a flat list of deals two per row: getCount halves the item count and getView maps each row
 * to a pair of entities. getView fills the left and right halves with an image, title, new and old
 * price and a computed discount, and makes each half open that deal's URL in WebViewActivity.
 * Until setEntities supplies a list, getCount reports zero rows. View lookups are cached in a
 * ViewHolder that is kept in a field and reassigned on each getView call.
 */
package com.welvivel.bangmamatao.group.second.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.group.second.entity.GroupSecondEntity;
import com.welvivel.bangmamatao.personal.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GroupSecondAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound; the
	 * click listeners capture indices, not this field.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Flat list of deals in display order; row r shows items 2r and 2r+1. setEntities stores the
	 * caller's list reference as given.
	 */
	private ArrayList<GroupSecondEntity> entities;

	public GroupSecondAdapter(Context context) {
		this.context = context;

	}

	public void setEntities(ArrayList<GroupSecondEntity> entities) {
		this.entities = entities;
	}

	/**
	 * Two items per row, so the row count is half the item count rounded up.
	 */
	@Override
	public int getCount() {
		int rowCount = 0;
		if (entities != null && entities.size() > 0) {
			// Example: 5 items gives 5 / 2 = 2 rows, and the odd remainder adds a third row whose
			// right half stays empty.
			rowCount = entities.size() / 2;
			if (entities.size() % 2 != 0) {
				rowCount += 1;
			}
			Log.d("big", rowCount + "");
		}
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layer_group_grid_deal_item, null);
			holder.layout_one = (LinearLayout) convertView
					.findViewById(R.id.layout_one);
			holder.layout_two = (LinearLayout) convertView
					.findViewById(R.id.layout_two);
			holder.iv_deal_pic = (ImageView) convertView
					.findViewById(R.id.iv_deal_pic);
			holder.tv_title_one = (TextView) convertView
					.findViewById(R.id.tv_title_one);
			holder.tv_discount_one = (TextView) convertView
					.findViewById(R.id.tv_discount_one);
			holder.tv_new_price_one = (TextView) convertView
					.findViewById(R.id.tv_new_price_one);
			holder.tv_old_price_one = (TextView) convertView
					.findViewById(R.id.tv_old_price_one);
			// setFlags replaces the paint's flags with just these two, so the old price is drawn
			// struck through and anti-aliased.
			holder.tv_old_price_one.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			holder.iv_deal_pic_two = (ImageView) convertView
					.findViewById(R.id.iv_deal_pic_two);
			holder.tv_title_two = (TextView) convertView
					.findViewById(R.id.tv_title_two);
			holder.tv_discount_two = (TextView) convertView
					.findViewById(R.id.tv_discount_two);
			holder.tv_new_price_two = (TextView) convertView
					.findViewById(R.id.tv_new_price_two);
			holder.tv_old_price_two = (TextView) convertView
					.findViewById(R.id.tv_old_price_two);
			holder.tv_old_price_two.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		}
		// Row position p covers items 2p and 2p+1; for example row 2 binds items 4 and 5.
		final int index = position * 2;
		final int next = (position * 2) + 1;
		GroupSecondEntity entity = entities.get(index);
		if (entities.size() > index) {
			ImageLoader.getInstance().displayImage(entity.getPic(),
					holder.iv_deal_pic,
					BangMaMaTaoApplication.getGlobalImgOptions());
			holder.tv_title_one.setText(entity.getTitle());
			holder.tv_new_price_one.setText("¥" + entity.getPrice());

			holder.tv_old_price_one.setText("¥" + entity.getSource());
			// Fallback discount text, kept when either price fails to parse as a float.
			String ds = "5";
			try {
				float yunjia = Float.parseFloat(entity.getPrice());
				float xianjia = Float.parseFloat(entity.getSource());

				// Ratio of new to old price on a ten-point scale; for example price 29.9 and
				// source 59.8 give 0.5 × 10 = 5.0.
				float zhekou = (yunjia / xianjia) * 10;
				// Pattern "0.0" keeps exactly one decimal place, so 5 is shown as "5.0" and 7.25
				// is rounded to one digit.
				DecimalFormat fnum = new DecimalFormat("0.0");
				ds = fnum.format(zhekou);
			} catch (Exception e) {
			}
			holder.tv_discount_one.setText(ds + "折");

			// The right half is shown and filled only when a partner item exists; INVISIBLE keeps
			// its space in the layout.
			if (entities.size() > next) {
				GroupSecondEntity second_entity = entities.get(next);
				holder.layout_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						second_entity.getPic(),
						holder.iv_deal_pic_two,
						BangMaMaTaoApplication.getGlobalImgOptions());
				holder.tv_title_two.setText(second_entity.getTitle());
				holder.tv_new_price_two.setText("¥" + second_entity.getPrice());
				holder.tv_old_price_two.setText("¥" + second_entity.getSource());

				// Same fallback and discount formula as the left half, applied to the partner
				// item.
				String ds2 = "5";
				try {
					float yunjia = Float.parseFloat(second_entity.getPrice());
					float xianjia = Float
							.parseFloat(second_entity.getSource());

					float zhekou = (yunjia / xianjia) * 10;
					DecimalFormat fnum = new DecimalFormat("0.0");
					ds2 = fnum.format(zhekou);

				} catch (Exception e) {
				}
				holder.tv_discount_two.setText(ds2 + "折");
			} else {
				holder.layout_two.setVisibility(View.INVISIBLE);
			}

		}
		// Listeners are attached on every bind so each captures this row's own index and next.
		holder.layout_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the deal page in WebViewActivity, passing the deal URL, a fixed page title
				// and back_home set to false.
				Intent intent = new Intent(context, WebViewActivity.class);
				GroupSecondEntity entity = entities.get(index);
				intent.putExtra("back_home", false);
				intent.putExtra("input_url", entity.getUrl());
				intent.putExtra("actity_name", "商品详情");
				context.startActivity(intent);
			}
		});
		holder.layout_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// Looks up the partner item from the list at click time, using the next index
				// captured for this row.
				GroupSecondEntity entity = entities.get(next);
				intent.putExtra("back_home", false);
				intent.putExtra("input_url", entity.getUrl());
				intent.putExtra("actity_name", "商品详情");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views of both halves of one row: the "one" fields belong to the left item and the
	 * "two" fields to the right item.
	 */
	class ViewHolder {

		LinearLayout layout_one;
		ImageView iv_deal_pic;
		TextView tv_title_one;
		TextView tv_discount_one;
		TextView tv_new_price_one;
		TextView tv_old_price_one;

		LinearLayout layout_two;
		ImageView iv_deal_pic_two;
		TextView tv_title_two;
		TextView tv_discount_two;
		TextView tv_new_price_two;
		TextView tv_old_price_two;

	}
}
