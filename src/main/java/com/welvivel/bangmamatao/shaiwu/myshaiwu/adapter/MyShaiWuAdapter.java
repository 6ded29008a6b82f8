/*
 * Binds a list of ShaiWuEntity posts to rows of the forum_shaiwu_listview_item layout for a
 * ListView. setEntities stores the list that the adapter reads. For each position, getView fills
 * the title, memo, nickname, time and comment-count text, and loads up to three pictures through
 * the shared ImageLoader. Row views are reused through a ViewHolder kept as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.welvivel.bangmamatao.shaiwu.myshaiwu.adapter;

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
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;

import java.util.ArrayList;

public class MyShaiWuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShaiWuEntity> entities;
	/**
	 * Holds the holder of the row being bound right now; each getView call overwrites it, so it
	 * means something only within one call.
	 */
	private ViewHolder holder;
	
	public MyShaiWuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference and does not notify observers, so the caller calls
	 * notifyDataSetChanged after setting or changing the list.
	 */
	public void setEntities(ArrayList<ShaiWuEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view with no tag is treated like a fresh one, so only views this adapter inflated and
		// tagged are reused.
		if (convertView == null || convertView.getTag() == null) {// 缓存对象为空时
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_shaiwu_listview_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.firstImageView = (ImageView) convertView.findViewById(R.id.firstImageView);
			holder.secondImageView = (ImageView) convertView.findViewById(R.id.secondImageView);
			holder.threeImageView = (ImageView) convertView.findViewById(R.id.threeImageView);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reviewcount = (TextView) convertView.findViewById(R.id.tv_reviewcount);
			convertView.setTag(holder);
		} else { // 否则直接获取缓存对象
			holder = (ViewHolder) convertView.getTag();
		}

		ShaiWuEntity entity = entities.get(position);
		holder.tv_title.setText(entity.getTitle());
		holder.tv_content.setText(entity.getMemo());
		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(entity.getAdd_time());
		
		holder.tv_reviewcount.setText(entity.getComm_total());
		
		//多张晒物图片显示
		String[] pic_urls = entity.getPics().split(",");
		// Pics is a comma-separated URL list. Only the first three entries are loaded, and extra
		// ones are ignored. Image views with no matching URL are hidden in this bind.
		holder.secondImageView.setVisibility(pic_urls.length > 1 ? View.VISIBLE : View.INVISIBLE);
		holder.threeImageView.setVisibility(pic_urls.length > 2 ? View.VISIBLE : View.INVISIBLE);
		// Each index below 3 loads that URL into the matching view; for example "a,b" loads a into
		// the first view and b into the second, and the third view was made invisible above.
		for (int i=0; i<pic_urls.length;i++){ 
			if(i == 0){
				ImageLoader.getInstance().displayImage(pic_urls[0], holder.firstImageView,BangMaMaTaoApplication.getGlobalImgOptions());
			}else if(i == 1){
				ImageLoader.getInstance().displayImage(pic_urls[1], holder.secondImageView,BangMaMaTaoApplication.getGlobalImgOptions());
			}else if(i == 2){
				ImageLoader.getInstance().displayImage(pic_urls[2], holder.threeImageView,BangMaMaTaoApplication.getGlobalImgOptions());
			}
		}
		
		return convertView;
	}

	
	class ViewHolder {
		/** 标题 **/
		TextView tv_title;
		/** 晒物内容 **/
		TextView tv_content;
		/**第一张图**/
		ImageView firstImageView;
		/**第二张图**/
		ImageView secondImageView;
		/**第三张图**/
		ImageView threeImageView;
        /**人昵称**/
		TextView tv_nickname;
		/**晒物时间**/
		TextView tv_time;
		/**用户评论数**/
		TextView tv_reviewcount;
	}
}
