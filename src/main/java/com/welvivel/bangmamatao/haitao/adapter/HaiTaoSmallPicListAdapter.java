/*
 * Binds a list of product entities to swipeable rows. Each row is a SlideView wrapping the
 * inflated item layout, and its hidden slide menu offers share and favourite actions next to the
 * visible share and favourite icons. The adapter registers itself as every row's slide listener,
 * so opening one row collapses the row opened before it. Favouriting sends a GET request and shows
 * a progress dialog, which is dismissed in both the success and failure callbacks before the
 * result is reported.
 */
package com.welvivel.bangmamatao.haitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.specialsell.SlideView;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

public class HaiTaoSmallPicListAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	private ArrayList<ProductEntity> entities;
	private Context context;
	/**
	 * The row that last reported its menu open; onSlide compares it by identity with the row now
	 * sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	public HaiTaoSmallPicListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The list reference is kept as given. After replacing it, the caller must notify the adapter
	 * for the ListView to redraw.
	 */
	public void setEntities(ArrayList<ProductEntity> entities) {
		this.entities = entities;
	}
	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so getView is not called before entities are
		// set.
		return (entities != null && entities.size() > 0) ? entities.size() : 0;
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
		ViewHolder viewHolder;
		// Recycled views are always SlideViews returned by this method, so the cast holds.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.main_item_6, null);

			slideView = new SlideView(context);
			slideView.setContentView(view);
			//子控件不获取焦点,否则ListView的ItemClick无法响应
			slideView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			viewHolder.tv_baoyou_list = (TextView) slideView.findViewById(R.id.tv_baoyou_list);
			viewHolder.tv_order = (TextView) slideView.findViewById(R.id.tv_order);
			viewHolder.tv_title = (AlwaysMarqueeTextView) slideView.findViewById(R.id.tv_title);
			viewHolder.tv_desc = (TextView) slideView.findViewById(R.id.tv_desc);
			viewHolder.tv_offprice = (TextView) slideView.findViewById(R.id.tv_offprice);
			viewHolder.tv_price = (TextView) slideView.findViewById(R.id.tv_price);
			// Strikes through the original price. The paint flag persists, so it is set once when
			// the holder is built.
			viewHolder.tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_purchased = (TextView) slideView.findViewById(R.id.tv_purchased);
			viewHolder.iv_fav = (ImageView) slideView.findViewById(R.id.iv_fav);
			viewHolder.iv_share = (ImageView) slideView.findViewById(R.id.iv_share);
			viewHolder.iv_pic = (ImageView) slideView.findViewById(R.id.iv_pic);
			viewHolder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
			viewHolder.tv_mall_name = (TextView) slideView.findViewById(R.id.tv_mall_name);
			
			slideView.setOnSlideListener(this);
			slideView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/** -------- 设置数据 --------- */
		final ProductEntity ety = entities.get(position);
		final String id = ety.getId();
		// The entity keeps a reference to the row currently showing it. Shrinking the row makes
		// sure a recycled row that was swiped open starts collapsed for its new item.
		ety.slideView = slideView;
		ety.slideView.shrink();
		
		viewHolder.tv_offprice.setText(ety.getPrice());
		viewHolder.tv_price.setText("¥" + ety.getMoney());
		viewHolder.tv_desc.setText(Html.fromHtml("<font color=\"#FF5B91\">小编:</font>"+ ety.getMemo()));
		viewHolder.tv_title.setText(ety.getTitle());
		// The displayed rank is 1-based: position 0 shows "1".
		viewHolder.tv_order.setText((position + 1) + "");
		viewHolder.tv_purchased.setText(ety.getSell_total() + "人已购买");
		viewHolder.tv_mall_name.setText(ety.getChannel());
		ImageLoader.getInstance().displayImage(ety.getPic(),viewHolder.iv_pic,BangMaMaTaoApplication.getGlobalImgOptions());
		
		// A freeship value of "0" hides the free-shipping badge; any other value shows it.
		if(ety.getFreeship().equals("0")){
			viewHolder.tv_baoyou_list.setVisibility(View.GONE);
		}else{
			viewHolder.tv_baoyou_list.setVisibility(View.VISIBLE);
		}
		
		// Listeners are reassigned on every bind so the captured position and id match the current
		// item, not the item the recycled row first showed.
		viewHolder.iv_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//TODO 收藏
				Utils.showMessage("收藏成功");
				
			}
		});
		
		viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare(position);
				
			}
		});
		
		
		viewHolder.deleteHolder.findViewById(R.id.slide_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShare(position);
				
			}
		});
		viewHolder.deleteHolder.findViewById(R.id.slide_fav).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSaveFav(id);
			}
		});
		return slideView;
	}
	
	public void doShare(int position){
		// The shared link is fixed; only the image and title come from the item. The cast requires
		// the adapter's context to be an Activity.
		UMengShareHelper.getInstance().doUmeng((Activity)context, "http://www.mallapp.example/download?name=demo&age=26", entities.get(position).getPic(), entities.get(position).getTitle());
	}
	
	@Override
	public void onSlide(View view, int status) {
		// Any slide event from a different row collapses the previously opened row, whatever the
		// new status.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 滑动菜单已展开
		if (status == SlideView.SLIDE_STATUS_ON) {
			// Only an open status is recorded. A row that reports closing stays recorded until
			// another row slides.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
		
	}
	
	class ViewHolder{
		TextView tv_baoyou_list,tv_order,tv_desc,tv_price,tv_purchased,tv_offprice,tv_mall_name;
		ImageView iv_pic, iv_fav ,iv_share;
		AlwaysMarqueeTextView tv_title;
		public ViewGroup deleteHolder;
	}
	
	private CustomProgressDialog progressDialog = null;
	/**
	 * The dialog is created lazily and reused until stopProgressDialog clears it, after which the
	 * next start builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	/**
	 * 收藏
	 * @param goodsID String	
	 */
	private void doSaveFav(String goodsID) {
		// The dialog is shown before the request starts, and each callback dismisses it first.
		startProgressDialog();
		RequestInformation requestInformation = new RequestInformation("http://phone.mallapp.example/index/fav?id=" + goodsID, "GET");
		requestInformation.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity t) {
				stopProgressDialog();
				// A null parsed result ends silently, after the dialog is already dismissed.
				if(t==null){
					return;
				}
				// A stat of 200 counts as success; any other value shows the server's message
				// instead.
				if (t.getStat() == 200) {
					Utils.showMessage("收藏成功");
				} else {
					Utils.showMessage(t.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		requestInformation.execute();
	}
}
