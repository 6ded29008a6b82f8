/*
 * Binds each SecondHandEntity into a forum_shaiwu_listview_item_new row. The row shows the
 * poster's avatar, nickname, a label chosen by sex code, a child age built from the birthday,
 * title, memo, time, comment count and the first picture. As in SecondHandFragmentAdapter, the
 * caller keeps the list passed to setEntities, and getCount reports 0 while that list is null.
 * Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.welvivel.bangmamatao.secondhand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;

import java.util.ArrayList;

public class SecondHandFragmentAdapterNew extends BaseAdapter {

	private Context context;
	/**
	 * Shared by reference with the caller; changes to the list appear after notifyDataSetChanged.
	 */
	private ArrayList<SecondHandEntity> entities;
	private ViewHolder holder;

	public SecondHandFragmentAdapterNew(Context context) {
		super();
		this.context = context;
	}

	public void setEntities(ArrayList<SecondHandEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return (this.entities != null && entities.size() > 0) ? this.entities
				.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.forum_shaiwu_listview_item_new, null);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_birth = (TextView) convertView.findViewById(R.id.tv_birth);
			holder.firstImageView = (ImageView) convertView.findViewById(R.id.firstImageView);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			convertView.setTag(holder);
		}
		
		SecondHandEntity entity = entities.get(position);
		holder.tv_nickname.setText(entity.getNickname());
		String sex = entity.getSex();
		// Null or empty codes become "3", which gets the default label, as does any code other
		// than "1" or "2".
		if(sex == null || sex.equals("")){
			sex = "3";
		}
		if(sex.equals("1")){
			holder.tv_sex.setText("小王子");
		}else if(sex.equals("2")){
			holder.tv_sex.setText("小公主");
		}else{
			holder.tv_sex.setText("辣妈");
		}
		String age_s = entity.getBirthday();
		// A null, empty or "0" birthday shows "0岁" without calling DateUtils.
		if(age_s == null || age_s.equals("") || age_s.equals("0")){
			holder.tv_birth.setText("0岁");
		}else{
			long months = DateUtils.getMonth(age_s, "yyyyMMdd");
			// Splits whole months into years and remaining months, e.g. 27 months gives year 2 and
			// month 3, shown as 2岁3月 followed by the day count.
			int year = (int)(months / 12);
			int month = (int)(months % 12);
			// Days since the birth day-of-month last came round, after those months.
			long day = DateUtils.getDay(age_s, "yyyyMMdd");
			holder.tv_birth.setText(year+"岁"+month+"月"+day+"天");
		}
		holder.tv_title.setText(entity.getTitle());
		holder.tv_content.setText(entity.getMemo());
		holder.tv_time.setText(entity.getAdd_time());
		// Appends the label to the count, e.g. 5 gives "5评论".
		holder.tv_pinglun.setText(entity.getComm_total()+"评论");
		// The avatar URL comes from getFace and is loaded with the same app-wide image options as
		// the post picture.
		ImageLoader.getInstance().
		displayImage(entity.getFace(), holder.iv_face, BangMaMaTaoApplication.getGlobalImgOptions());
		// Only the first URL of the comma-separated pics is displayed. The -1 keeps empty parts, so
		// a pics of separators only gives an empty first URL, as "" does.
		String[] pic_urls = entity.getPics().split(",", -1);
		ImageLoader.getInstance().
		displayImage(pic_urls[0], holder.firstImageView, BangMaMaTaoApplication.getGlobalImgOptions());
		if(pic_urls.length > 3){
			
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_face;
		TextView tv_nickname;
		TextView tv_sex;
		TextView tv_birth;
		TextView tv_title;
		TextView tv_content;
		ImageView firstImageView;
		TextView tv_time;
		TextView tv_pinglun;
	}
}
