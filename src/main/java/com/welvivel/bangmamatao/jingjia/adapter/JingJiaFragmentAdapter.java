/*
 * Binds market list rows through a ViewHolder kept as the row's tag, so a recycled row skips its
 * six findViewById calls. Each bind reads one JingJiaEntity and joins several fields into single
 * text lines; only the first comma-separated picture is loaded, through the shared ImageLoader
 * with the application's global options. A null list counts as empty.
 */
package com.welvivel.bangmamatao.jingjia.adapter;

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
import com.welvivel.bangmamatao.jingjia.entity.JingJiaEntity;

import java.util.ArrayList;

/**
 * Market items: first picture, title, price, condition and category, place and time. Keeps the
 * list given to setEntities, so the screen refills it in place and calls notifyDataSetChanged.
 */
public class JingJiaFragmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JingJiaEntity> entities;

	public JingJiaFragmentAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<JingJiaEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// With no list set yet, the adapter reports no rows rather than failing.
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
		ViewHolder holder;
		// A recycled view is trusted only when it carries a holder; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.jingjia_list_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_degree = (TextView) convertView.findViewById(R.id.tv_degree);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		JingJiaEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_price.setText(entity.getPrice() + "元");
		// Condition and category share one line with two spaces between them, for example "九成新
		// 手机".
		holder.tv_degree.setText(entity.getDegree() + "  " + entity.getSubclass());
		// District and area are joined with no separator, for example "海淀" and "中关村" show as
		// "海淀中关村".
		holder.tv_address.setText(entity.getDistrict() + entity.getArea());
		holder.tv_time.setText(entity.getAdd_time());
		// For "a.jpg,b.jpg" the row shows "a.jpg"; a null pics hands the loader a null URL.
		String pics = entity.getPics();
		// -1 keeps empty parts: a pics of separators only gives an empty first URL, as "" does.
		ImageLoader.getInstance().displayImage(pics != null ? pics.split(",", -1)[0] : null, holder.iv_pic,
				BangMaMaTaoApplication.getGlobalImgOptions());
		return convertView;
	}

	/**
	 * Holds the row's views once found, so binding only sets text and images.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_title, tv_price, tv_degree, tv_address, tv_time;
	}
}
