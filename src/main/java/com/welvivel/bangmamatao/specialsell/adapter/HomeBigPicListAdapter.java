/*
 * Turns a date-ordered list of ProductEntity items into a sectioned list for
 * PinnedSectionListView. doSectionInit inserts a header entity (type 1) before each run of items
 * with the same date and numbers the items inside each run. getView either inflates a header
 * showing the date, weekday and item count, or binds a product row with prices, discount,
 * description, channel tag, picture and two tap actions. getViewTypeCount, getItemViewType and
 * isItemViewTypePinned expose the two types so that headers stay pinned. The tap actions share a
 * product or send a favourite request, and the request shows a progress dialog until it answers.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.DateUtils;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.specialsell.PinnedSectionListView;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.tagview.DragViewUtils;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeBigPicListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	private ArrayList<ProductEntity> entities;
	private ViewHolder holder;

	/**
	 * parse reads only the leading yyyy-MM-dd part of a time string, so two items on the same day
	 * give the same value.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so at most
	 * one dialog is held at a time.
	 */
	private CustomProgressDialog progressDialog = null;
	
	public HomeBigPicListAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Replaces the data with the sectioned list built by doSectionInit; it does not notify
	 * observers, so the caller refreshes the list view.
	 */
	public void setEntities(ArrayList<ProductEntity> entities) {
		doSectionInit(entities);
	}
	
	/**
	 * 分析数据，构建Section对象
	 * 
	 * @param productEntities
	 */
	public void doSectionInit(ArrayList<ProductEntity> productEntities) {
		// An empty list is stored as given with no headers; the loop below expects the input
		// sorted newest date first.
		if (productEntities.size() > 0) {
			// Starting 10 ms past the first item's date makes the first item always open a
			// section, so lastSection is never null where it is used below.
			long last_date_time = getTime(productEntities.get(0).getTime()) + 10;
			ArrayList<ProductEntity> newList = new ArrayList<ProductEntity>();
			ProductEntity lastSection = null;
			int section_count = 0;
			for (ProductEntity productEntity : productEntities) {
				long now_time = getTime(productEntity.getTime());
				// A header starts only when the date drops below the current section's date. For
				// example, dates d, d, e with e earlier give [header "d:2", item 1, item 2, header
				// "e:1", item 1]. An item dated later than the current section stays in that
				// section.
				if (now_time < last_date_time) { // 又有新段了
					section_count = 0;
					last_date_time = now_time;
					lastSection = new ProductEntity();
					lastSection.type = 1; // 段视图
					newList.add(lastSection);
				}
				section_count++;
				// The header's time is rewritten for every item, so after the run it holds the
				// "date:count" of the last item, which getView splits on the colon.
				lastSection.setTime(productEntity.getTime() + ":" + section_count);
				productEntity.type = 0; // 内容视图
				productEntity.setInner_position(section_count);
				newList.add(productEntity);
			}
			this.entities = newList;
		} else {
			this.entities = productEntities;
		}
	}

	/**
	 * 获取对应时间的整型值
	 * 
	 * @param add_time
	 * @return
	 */
	private long getTime(String add_time) {
		Date addtime = null;
		try {
			addtime = format.parse(add_time);
		} catch (Exception e) {
			// An unparseable time counts as the current moment, which is later than any past date,
			// so after the first item such an entry never opens a section of its own.
			addtime = new Date();
		}
		return addtime.getTime();
	}
	
	@Override
	public int getCount() {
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
		ProductEntity entity = entities.get(position);
		if (entity.type == 1) { // 段视图时
			// Header rows are inflated anew on every call and never tagged, so a header view
			// passed back as convertView is not reused here.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_section_item, null);
			String data_count[] = entity.getTime().split(":");

			TextView time = (TextView) convertView.findViewById(R.id.time);
			// Part 0 is the date, shown with the weekday that DateUtils derives from it; part 1 is
			// the item count shown before the label.
			time.setText(data_count[0] + "   " + DateUtils.getWeek(data_count[0]));

			TextView adv_tips = (TextView) convertView.findViewById(R.id.adv_tips);
			adv_tips.setText(data_count[1] + "款精选商品");
		} else {
			if (convertView == null || convertView.getTag() == null) {// 缓存对象为空时
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.main_item_5, null);
				//商品顺序数字
				holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order); 
				//商品名称
				holder.tv_title = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_title); 
				//商品描述
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				//优惠价格
				holder.tv_offprice = (TextView) convertView.findViewById(R.id.tv_offprice);
				//商品原价
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				//添加横线
				holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				//几人已购
				holder.tv_purchased = (TextView) convertView.findViewById(R.id.tv_purchased); 
				//收藏
				holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
				//分享
				holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
				//商品图片
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic); 
				//包邮
				holder.tv_baoyou_pic = (TextView) convertView.findViewById(R.id.tv_baoyou_pic);
				//渠道商
				holder.tv_mall_name = (TextView) convertView.findViewById(R.id.tv_mall_name);
				//折扣
				holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				//图片标签(天猫||淘宝)
				holder.iv_person = (ImageView) convertView.findViewById(R.id.iv_person);
				
				convertView.setTag(holder);
			} else { // 否则直接获取缓存对象
				holder = (ViewHolder) convertView.getTag();
			}
            
			final String id = entity.getId();
			String price = entity.getPrice();
			// Both the half-width and the full-width yen sign count as already prefixed; otherwise
			// a half-width sign is added.
			if (price.startsWith("¥") || price.startsWith("￥" )) {
				holder.tv_offprice.setText(price);
			} else {
				holder.tv_offprice.setText("¥" + price);
			}
			//设置商品原价格式
			holder.tv_price.setText("¥" + entity.getMoney());

			//设置折扣信息
			String ds = "5";
			try {
				String yuan_jia = "";
				// Either yen sign is stripped. Any parse failure keeps the default "5".
				if(price.startsWith("¥") || price.startsWith("￥")){
				    yuan_jia = entity.getPrice().substring(1);
				}else{
					yuan_jia = entity.getPrice();
				}
				float yunjia = Float.parseFloat(yuan_jia);
				float xianjia = Float.parseFloat(entity.getMoney());
				// The discount is the price divided by the original price, times ten; for example,
				// price "¥30" and money "100" give 3.0 and show "3.0折".
				float zhekou =( yunjia/xianjia)*10;
				DecimalFormat fnum = new DecimalFormat("0.0");
				ds = fnum.format(zhekou);
			} catch (Exception e1) {
			}
			holder.tv_discount.setText(ds+"折");
			
			//设置小编说
			holder.tv_desc.setText(Html.fromHtml("<font color=\"#FF5B91\">小编:</font>" + entity.getMemo()));
			
			//设置商品名称
			holder.tv_title.setText(entity.getTitle());
			//设置商品顺序序号
			holder.tv_order.setText(entity.getInner_position() + "");
			//设置几人以购买
			holder.tv_purchased.setText(entity.getSell_total() + "人已购买");
			
			//设置商品所属渠道
			if(entity.getChannel().equals("淘宝")){
				holder.iv_person.setImageResource(R.drawable.tag_taobao);
			} else if( entity.getChannel().equals("天猫")){
				holder.iv_person.setImageResource(R.drawable.ic_tianmao);
			}
			holder.tv_purchased.setVisibility(View.VISIBLE);
			//设置渠道商名字
			holder.tv_mall_name.setText(entity.getChannel());
			//设置图片
			ImageLoader.getInstance().displayImage(entity.getPic(), holder.iv_pic, BangMaMaTaoApplication.getGlobalImgOptions());
          
			//进行包邮判断
			if(entity.getFreeship().equals( "0")){
				holder.tv_baoyou_pic.setVisibility(View.GONE);
			} else {
				holder.tv_baoyou_pic.setVisibility(View.VISIBLE);
			}
			//分享商品
			holder.iv_fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doShare(position);
				}
			});
			//设置收藏功能
			holder.iv_share.setVisibility(View.VISIBLE);
			// Tapping the view held in iv_share sends the favourite request for the id captured
			// when the row is bound.
			holder.iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSaveFav(id);
				}
			});
			
			//设置商品图片大小
			int[] size = DragViewUtils.getScreenSize(context);
			ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
			// The picture height is the first value from DragViewUtils.getScreenSize minus 90
			// pixels.
			lp.height = size[0] - 90;
			holder.iv_pic.setLayoutParams(lp);
		}
		return convertView;
	}
	
	
	/**
	 * 分享功能
	 * 用户进行任务，分享商品信息
	 */
	public void doShare(int position) {
		// Casts context to Activity, so the adapter must be built with an Activity; it passes this
		// item's picture and title and the share-goods task constant.
		UMengShareHelper.getInstance().doTaskUmeng((Activity)context, "http://www.mall.example/download?name=user&age=26",entities.get(position).getPic(), entities.get(position).getTitle(), CheckInActivity.task_sharegoods);
	}
	
	/**
	 * 开启加载动画
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog =CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	/**
	 * 关闭加载动画
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog create a new dialog.
			progressDialog = null;
		}
	}
		
	/**
	 * 加载收藏接口
	 */
	private void doSaveFav(String id) {
		 startProgressDialog(); //每次进行加载时候都要显示dialog，加载完毕后进行dialog关闭
		 String save_favUrl = "http://phone.mall.example/index/fav?id="+id;
		 RequestInformation request = new RequestInformation(save_favUrl, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				stopProgressDialog(); //无论请求是成功还是失败都需要加载完毕后关闭dialog
				// A null parsed entity closes the dialog without a message; status 200 means
				// success, and any other status shows the server's message.
				if (entity != null) {
					if (entity.getStat() == 200) {
						Utils.showMessage("收藏成功");
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog(); //无论请求是成功还是失败都需要加载完毕后关闭dialog
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
	
	class ViewHolder {
		/** 商品订单 **/
        TextView tv_order;
		/** 概述 **/
		AlwaysMarqueeTextView tv_title;
		/** 描述 **/
		TextView tv_desc;
		/** 原单价 **/
		TextView tv_price;
		/** 购买数量 **/
		TextView tv_purchased;
		/** 现单价 **/
		TextView tv_offprice;
		/** 收藏按钮 **/
		ImageView iv_fav;
		/** 分享按钮 **/
		ImageView iv_share;
		/** 图片 **/
	   ImageView iv_pic;
	   /**包邮**/
	   TextView tv_baoyou_pic;
	   /**渠道商名称**/
	   TextView tv_mall_name;
	   /**折扣**/
	   TextView tv_discount;
	   /**图片标签**/
	   ImageView iv_person;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, 0 for product rows and 1 for section headers, matching the
		// type values set in doSectionInit.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return entities.get(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only headers (type 1) are pinned by PinnedSectionListView.
		if (viewType == 1) {
			return true;
		} else {
			return false;
		}
	}

}
