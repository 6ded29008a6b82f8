/*
 * Binds a list of exchanged goods to rows inflated from one item layout, one row per entry of the
 * list handed over in setEntities. getView reuses a recycled row's ViewHolder when the row carries
 * one as its tag, and otherwise inflates the row and caches its views. It then loads the picture
 * through the shared ImageLoader, fills the texts and picks a background from the entry's status.
 */
package com.welvivel.bangmamatao.personal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.entity.TaskGoodEntity;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TaskGoodEntity> entities;
	/**
	 * Holds the row bound most recently; each getView call overwrites it before filling the row.
	 */
	private ViewHolder holder;

	public TaskAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<TaskGoodEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the adapter can be attached before any data
		// arrives.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item_9, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_goldcount = (TextView) convertView
					.findViewById(R.id.tv_goldcount);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_time_left = (TextView) convertView.findViewById(R.id.tv_time_left);
			// The strike-through is set once, at inflation, and stays on the paint when the row is
			// recycled; this call replaces the paint's other flags with these two.
			holder.tv_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		}

		TaskGoodEntity entity = entities.get(position);
		String url = entity.getPic();
		ImageLoader.getInstance().displayImage(
				url, holder.iv_pic,
				BangMaMaTaoApplication.getGlobalImgOptions());
		holder.tv_title.setText(entity.getName());
		holder.tv_desc.setText(entity.getMemo());
		// Appends the coin unit to the count, so 500 becomes "500金币".
		holder.tv_goldcount.setText(entity.getCoins() + "金币");
		String price = entity.getPrice();
		// The sign is added only when the price starts with neither the half-width nor the
		// full-width form, so "29.9" becomes "¥29.9" while "￥29.9" is kept as is.
		if (price.startsWith("¥") || price.startsWith("￥")) {
		} else {
			price = "¥" + price;
		}

		holder.tv_price.setText(price);
		
		// A status outside these three values sets no background here, so a recycled row keeps the
		// one it had before.
		if(entity.getStatus().equals("0")){//0等待处理，1已处理
			holder.tv_time_left.setBackgroundResource(R.drawable.duihuan_chulizhong);
		}else if(entity.getStatus().equals("1")){//0等待处理，1已处理
			holder.tv_time_left.setBackgroundResource(R.drawable.duihuan_finish);
		}else if(entity.getStatus().equals("-1")){//-1是兑换金币，没有兑换
			holder.tv_time_left.setBackgroundResource(R.drawable.jifen_duihuan);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
		AlwaysMarqueeTextView tv_title;
		TextView tv_desc, tv_price, tv_goldcount,tv_time_left;
	}

}
