/*
 * Lays out ShaiWuEntity items two per list row: getCount turns the item count into a row count,
 * and getView maps row n to items 2n and 2n+1, filling the left and right halves of one inflated
 * row. Each half shows the first picture URL through the shared ImageLoader plus title, price and
 * channel text. A tap on either half opens ShaiWuDetailActivity with that item's id under the
 * "ShaiWuId" extra. The list comes from outside through setEntities and is read on each getView.
 */
package com.welvivel.bangmamatao.baoliao.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;

import java.util.ArrayList;

public class BaoLiaoAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to start the detail activity from the click listeners.
	 */
	private Context context;
	/**
	 * Held by reference, so items the caller adds or removes show on the next redraw.
	 */
	private ArrayList<ShaiWuEntity> entities;
	/**
	 * Holds the views of the row most recently passed through getView; one field is shared across
	 * all calls rather than kept per row.
	 */
	private ViewHolder holder;

	public BaoLiaoAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<ShaiWuEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Rows are the item count halved and rounded up: 5 items give 5 / 2 = 2, plus 1 for the
		// remainder, so 3 rows; null or empty gives 0.
		int count = 0;
		if (entities != null && entities.size() > 0) {
			count = entities.size() / 2;
			if ((entities.size() % 2) != 0) {
				count++;
			}
		}
		return count;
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
		// A view that carries a ViewHolder tag reuses its looked-up views; otherwise a new row is
		// inflated and each child view is found once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layer_group_grid_biaoliao_item, null);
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
		}

		// 每行显示两个条目
		int postion_one = position * 2;
		// Row 2, for example, shows items 4 and 5; the right-hand item is shown only when the list
		// size is larger than its index.
		int netxt = postion_one + 1;

		final ShaiWuEntity entity = entities.get(postion_one);
		if (entities.size() > postion_one) {
			// Pics holds comma-separated URLs; only the first is loaded, with the app-wide image
			// options.
			String[] pic_urls = entity.getPics().split(",");
			if (pic_urls != null && pic_urls.length > 0) {
				for (int k = 0; k < pic_urls.length; k++) {
					if (k == 0) {
						ImageLoader.getInstance().displayImage(pic_urls[0],
								holder.iv_deal_pic,
								BangMaMaTaoApplication.getGlobalImgOptions());
					}
				}
			}

			holder.tv_title_one.setText(entity.getTitle());
			holder.tv_new_price_one.setText(entity.getPrice());
			holder.tv_old_price_one.setText(entity.getChannel());
			if(entities.size() > netxt){
				final ShaiWuEntity second_entity = entities.get(netxt);
				String[] pic_urls1 = second_entity.getPics().split(",");
				if (pic_urls1 != null && pic_urls1.length > 0) {
					for (int j = 0; j < pic_urls1.length; j++) {
						if (j == 0) {
							ImageLoader.getInstance().displayImage(pic_urls1[0],
									holder.iv_deal_pic_two,
									BangMaMaTaoApplication.getGlobalImgOptions());
						}
					}
				}
				
				
				holder.tv_title_two.setText(second_entity.getTitle());
				holder.tv_new_price_two.setText(second_entity.getPrice()); 
				holder.tv_old_price_two.setText(second_entity.getChannel());
				
				holder.layout_two.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(second_entity != null) {
							Intent authorIntent = new Intent(context, ShaiWuDetailActivity.class);
							authorIntent.putExtra("ShaiWuId", second_entity.getId());
							context.startActivity(authorIntent);
						}
						
					}
				});
				
			}else {
				// With an odd count the last row has no right-hand item, so that half is hidden
				// but still takes up its space.
				holder.layout_two.setVisibility(View.INVISIBLE);
			}
			
		}
		
		// Set on every bind so that a reused row opens the item it now shows, not an earlier one.
		holder.layout_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent authorIntent = new Intent(context, ShaiWuDetailActivity.class);
				authorIntent.putExtra("ShaiWuId", entity.getId());
				context.startActivity(authorIntent);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views: the same group of fields twice, once for the left item and once for
	 * the right.
	 */
	class ViewHolder {
		LinearLayout layout_one;
		LinearLayout layout_two;
		ImageView iv_deal_pic;
		TextView tv_title_one;
		TextView tv_discount_one;
		TextView tv_new_price_one;
		TextView tv_old_price_one;
		
		ImageView iv_deal_pic_two;
		TextView tv_title_two;
		TextView tv_discount_two;
		TextView tv_new_price_two;
		TextView tv_old_price_two;
	}

}
