/*
 * Binds a list of product rows, grouped into dated section headers, to a pinned-section list.
 * setEntities rebuilds the list through doSectionInit, which interleaves header entities (type 1)
 * with product entities (type 0). getView and getItemViewType use that type to pick a header
 * layout or a swipeable SlideView row. onSlide tracks the one row left open. Favourite and share
 * taps on a row call doSaveFav, which runs a GET request behind a progress dialog, or doShare.
 */
package com.welvivel.bangmamatao.specialsell.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.DateUtils;
import com.jack.utils.Trace;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.specialsell.PinnedSectionListView;
import com.welvivel.bangmamatao.specialsell.SlideView;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeSmallPicListAdapter extends BaseAdapter implements SlideView.OnSlideListener, PinnedSectionListView.PinnedSectionListAdapter{
	private Context context;
	/**
	 * The one row currently swiped open, so that opening another row can close it first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private ArrayList<ProductEntity> entities;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	 private CustomProgressDialog progressDialog = null;
	public HomeSmallPicListAdapter(Context context){
		this.context = context;
	}
	public void setEntities(ArrayList<ProductEntity> entities){
		doSectionInit(entities);
	}
	/**
	 * Inserts a section header (type 1) before each group of items sharing a date;
	 * the header's time holds "date:count".
	 */
	public void doSectionInit(ArrayList<ProductEntity> entities){
		
		if(entities.size()>0){
			// Starting 10 ms past the first item's time makes the first item always open a
			// section.
			long last_date_time = getTime(entities.get(0).getTime())+10;
			ArrayList<ProductEntity> newList = new ArrayList<ProductEntity>();
			int section_count = 0;
			ProductEntity lastSection = null;
			for(ProductEntity entity:entities){
				long now_time = getTime(entity.getTime());
				// A new header starts only when a date is strictly earlier than the current
				// section's date, so the input is expected newest first. For days A, A, B with B
				// earlier than A, the result is header, A, A, header, B. A later date does not
				// start a header and is counted in the current section.
				if(now_time<last_date_time){
					section_count = 0;
					last_date_time = now_time;
					lastSection = new ProductEntity();
					lastSection.type = 1;
					newList.add(lastSection);
				}
				section_count++;
				// Rewritten on every item, so after three items of one day the header holds that
				// day with count 3.
				lastSection.setTime(entity.getTime()+":"+section_count);
				entity.type = 0;
				newList.add(entity);
			}
			this.entities = newList;
		}else{
			// An empty list is kept as given, without headers.
			this.entities = entities;
		}
	}
	private long getTime(String add_time){
		Date addtime;
		try {
			addtime = format.parse(add_time);
		} catch (Exception e) {
			// An unparsable or null date falls back to the current time, which usually starts a
			// new section.
			addtime = new Date();
		}
		
		return addtime.getTime();
	}
	@Override
	public int getCount() {
		return (entities != null && entities.size()>0)?entities.size():0;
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
		ProductEntity entity = entities.get(position);
		if(entity.type==1){
			// Header rows are inflated fresh on each call rather than reusing convertView.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_section_item, null);
			Trace.d("entity.getTime():"+entity.getTime());
			// Index 0 is the date and index 1 is the item count, as written by doSectionInit.
			String[] data_count = entity.getTime().split(":");
			TextView time = (TextView)convertView.findViewById(R.id.time);
			time.setText(data_count[0]+"   "+DateUtils.getWeek(data_count[0]));
			TextView adv_tips = (TextView)convertView.findViewById(R.id.adv_tips);
			adv_tips.setText(data_count[1]+"款精选商品");
		}else{
			ViewHolder holder;
			// The cast holds because getItemViewType keeps header views out of the recycled views
			// passed for product rows.
			SlideView slideView = (SlideView) convertView;
			if (slideView == null) {
				
				holder = new ViewHolder();
				
				View itemView = LayoutInflater.from(context).inflate(R.layout.main_item_6,null);
				
				slideView = new SlideView(context);
				slideView.setContentView(itemView);
				slideView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				holder.tv_baoyou_list = (TextView) slideView.findViewById(R.id.tv_baoyou_list);
				holder.tv_order = (TextView)slideView.findViewById(R.id.tv_order);
				holder.tv_title = (AlwaysMarqueeTextView)slideView.findViewById(R.id.tv_title);
				holder.tv_desc = (TextView)slideView.findViewById(R.id.tv_desc);
				holder.tv_offprice = (TextView)slideView.findViewById(R.id.tv_offprice);
				holder.tv_price = (TextView)slideView.findViewById(R.id.tv_price);
				holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tv_purchased = (TextView)slideView.findViewById(R.id.tv_purchased);
				holder.iv_fav = (ImageView) slideView.findViewById(R.id.iv_fav);
				holder.iv_share = (ImageView)slideView.findViewById(R.id.iv_share);
				holder.iv_pic = (ImageView)slideView.findViewById(R.id.iv_pic);
				holder.deleteHolder =  (ViewGroup) slideView.findViewById(R.id.holder);
				holder.tv_mall_name = (TextView)slideView.findViewById(R.id.tv_mall_name);
				holder.tv_discount =(TextView)slideView.findViewById(R.id.tv_discount);
				holder.iv_person = (ImageView)slideView.findViewById(R.id.iv_person);
				
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			final String id = entity.getId();
			// The row is collapsed on each bind, so a recycled view never shows the swipe state of
			// the item it last held.
			entity.slideView = slideView;
			entity.slideView.shrink();
			String price = entity.getPrice();
			// A price that already starts with either yen sign is shown as is. Otherwise one is
			// prefixed, so "9.9" becomes "¥9.9".
			if(price.startsWith("¥")||price.startsWith("￥")){
				holder.tv_offprice.setText(price);
			}else{
				holder.tv_offprice.setText("¥"+price);
			}
			
			holder.tv_price.setText("¥"+entity.getMoney());
			try {
				 String yuan_jia;
				 if(price.startsWith("¥")){
					 yuan_jia = entity.getPrice().substring(1);
				 }else{
					 yuan_jia = entity.getPrice();
				 }
				float yunjia = Float.parseFloat(yuan_jia);
				float xianjia = Float.parseFloat(entity.getMoney());
				float zhekou = yunjia/xianjia * 10;
				DecimalFormat fnum = new DecimalFormat("0.0");
				String zhekou_value = fnum.format(zhekou);
			} catch (Exception e) {
			}
			holder.tv_discount.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					doSaveFav(id);
				}
				
			});
			holder.tv_desc.setText(Html.fromHtml("<font color=\"#FF5B91\">小编:</font>"+entity.getMemo()));
			holder.tv_title.setText(entity.getTitle());
			holder.tv_order.setText(entity.getInner_position()+"");
			holder.tv_purchased.setText(entity.getSell_total()+"人已购买");
			holder.tv_purchased.setVisibility(View.VISIBLE);
			
			// Only the two listed channel names set an icon. Other channels leave whatever image
			// the recycled view last showed.
			if(entity.getChannel().equals("淘宝")){
				holder.iv_person.setImageResource(R.drawable.tag_taobao);
			}else if(entity.getChannel().equals("天猫")){
				holder.iv_person.setImageResource(R.drawable.ic_tianmao);
			}
			holder.tv_mall_name.setText(entity.getChannel());
			ImageLoader.getInstance().displayImage(entity.getPic(), holder.iv_pic, BangMaMaTaoApplication.getGlobalImgOptions());
			// A freeship value of "0" hides the free-shipping label, and any other value shows it.
			if(entity.getFreeship().equals("0")){
				holder.tv_baoyou_list.setVisibility(View.GONE);
			}else{
				holder.tv_baoyou_list.setVisibility(View.VISIBLE);
			}
			holder.iv_fav.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					doSaveFav(id);
				}
				
			});
			holder.iv_share.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The listener captures the position from this bind, and doShare reads the
					// entity again from the list when tapped.
					doShare(position);
				}
				
			});
			holder.deleteHolder.findViewById(R.id.slide_share).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doShare(position);
				}
			});
			ImageButton fav_imageb = (ImageButton) holder.deleteHolder.findViewById(R.id.slide_fav); 
			fav_imageb.setBackgroundResource(R.drawable.fav_save4);
			holder.deleteHolder.findViewById(R.id.slide_fav).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doSaveFav(id);
				}
			});
			return slideView;
		}
		
		return convertView;
	}
	public void doShare(int position){
		UMengShareHelper.getInstance().doTaskUmeng((Activity)context, "http://www.shop.example/download?name=user&age=26", entities.get(position).getPic(), entities.get(position).getTitle(), CheckInActivity.task_sharegoods);
	}
	@Override
	public void onSlide(View view, int status) {
		// Closes the previously opened row when another row reports a slide, so at most one row
		// stays open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {

			mLastSlideViewWithStatusOn.shrink();
		}

		// the slide view has been opened
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;

		}
	}
	
	

	class ViewHolder {
		TextView tv_baoyou_list ;
		TextView tv_order;
		AlwaysMarqueeTextView tv_title;
		TextView tv_desc ;
		TextView tv_offprice ;
		TextView tv_price ;
		TextView tv_purchased;
		ImageView iv_fav;
		ImageView iv_share;
		ImageView iv_pic;
		public ViewGroup deleteHolder ;
		TextView tv_mall_name;
		TextView tv_discount;
		ImageView iv_person;
	}
	
	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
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
			// Clearing the field makes the next start create a new dialog.
			progressDialog = null;
		}
	}
	private void doSaveFav(String id){
		this.startProgressDialog();
		String fav_url = "http://phone.shop.example/index/fav?id="+id;
		RequestInformation request = new RequestInformation(fav_url,"GET");
		JsonCallback<BaseEntity> callback = new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				HomeSmallPicListAdapter.this.stopProgressDialog();
				// A stat of 200 shows the success message. Any other stat shows the server's
				// message, and a null result only closes the dialog.
				if(callback!= null){
					if(callback.getStat() == 200){
						Utils.showMessage("收藏成功");
					}else
						Utils.showMessage(callback.getMsg());
				}
			}
			@Override
			public void onFailure(AppException e) {
				HomeSmallPicListAdapter.this.stopProgressDialog();
				
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		};
		callback.setReturnType(BaseEntity.class);
		request.setCallback(callback);
		request.execute();
	}
	@Override
	public int getViewTypeCount() {
		// Two types match the 0 and 1 values that doSectionInit gives entities.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return entities.get(position).type;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows, type 1, stay pinned at the top while scrolling.
		return viewType == 1;
	}
	
}
