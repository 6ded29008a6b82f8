/*
 * Binds a list of ProductEntity items to rows inflated from main_item_5, and reuses row views
 * through a ViewHolder stored as the view's tag. getView fills each row with the title, memo,
 * prices, purchase count, channel and picture. It also wires a favorite icon to doSaveFav and a
 * share icon to doShare for that row. doSaveFav shows a shared progress dialog and sends a GET
 * request with the product id; its callback dismisses the dialog and reports the result as a
 * message.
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
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

public class HaiTaoBigPicListAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	private ArrayList<ProductEntity> entities;
	private Context context;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * favorite request made after a dismissal builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void setEntities(ArrayList<ProductEntity> entities) {
		this.entities = entities;
	}

	public HaiTaoBigPicListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before setEntities is called.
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
		// A recycled view that has no tag is treated like a missing one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item_5, null);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tv_title = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_offprice = (TextView) convertView.findViewById(R.id.tv_offprice);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// The strike-through is set only at inflation, because the flag stays on the view's
			// paint when the row is reused.
			holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.tv_purchased = (TextView) convertView.findViewById(R.id.tv_purchased);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_baoyou_pic = (TextView) convertView.findViewById(R.id.tv_baoyou_pic);
			holder.tv_mall_name = (TextView)convertView.findViewById(R.id.tv_mall_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The memo is prefixed with a pink label, which Html.fromHtml renders as colored text.
		holder.tv_desc.setText(android.text.Html.fromHtml("<font color=\"#FF5B91\">小编:</font>" + entities.get(position).getMemo()));
		holder.tv_offprice.setText(entities.get(position).getPrice());
		final String id = entities.get(position).getId();
		holder.tv_title.setText(entities.get(position).getTitle());
		// The expression is evaluated left to right, so position 0 becomes 0 + 1 = 1 before it
		// turns into the string "1".
		holder.tv_order.setText(position + 1 + "");
		holder.tv_purchased.setText(entities.get(position).getSell_total() + "人已购买");
		holder.tv_price.setText("\u00a5" + entities.get(position).getMoney());
		holder.tv_mall_name.setText(entities.get(position).getChannel());
		 // Only the exact value "0" hides the free-shipping label. Both branches set the
		 // visibility so a recycled row never keeps the previous item's state.
		 if (entities.get(position).getFreeship().equals("0")) {
			holder.tv_baoyou_pic.setVisibility(View.GONE);
		} else {
			holder.tv_baoyou_pic.setVisibility(View.VISIBLE);
		}

			ImageLoader.getInstance().displayImage(
					entities.get(position).getPic(), holder.iv_pic,
					BangMaMaTaoApplication.getGlobalImgOptions());
	
		holder.iv_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSaveFav(id);
			}
		});
		
		// The share icon is hidden on every bind, so its listener cannot be reached by a tap.
		holder.iv_share.setVisibility (View.GONE);
		holder.iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShare(position);
				
			}
		});
		return convertView;
	}

	/**
	 * Casts context to Activity, so sharing needs an adapter built with an Activity. It shares the
	 * row's picture and title together with a fixed link.
	 */
	public void doShare(int position) {
		UMengShareHelper.getInstance()
				.doUmeng(
						(Activity) context,
						"http://www.shop.example/download?name=demo&age=26",
						entities.get(position).getPic(), entities.get(position)
								.getTitle());

	}

	/**
	 * If a dialog still exists it is shown again rather than recreated.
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

	private void doSaveFav(String id) {
		startProgressDialog();

		RequestInformation request = new RequestInformation(
				"http://phone.shop.example/index/fav?id=" + id,
				"GET");
		JsonCallback<BaseEntity> callback = new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				// The dialog is dismissed before the body is checked. A null body therefore closes
				// the dialog without showing any message.
				stopProgressDialog();
				if (callback != null) {

					// A stat of 200 counts as success; any other stat shows the server's message
					// instead.
					if (callback.getStat() == 200) {
						Utils.showMessage("收藏成功");
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				// Any failure shows the same generic string resource.
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		};
		callback.setReturnType(BaseEntity.class);
		request.setCallback(callback);

		request.execute();
	}

	/**
	 * Caches each row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		ImageView iv_fav;
		ImageView iv_share;
		ImageView iv_pic;
		TextView tv_order;
		AlwaysMarqueeTextView tv_title;
		TextView tv_price;
		TextView tv_offprice;
		TextView tv_purchased;
		TextView tv_desc;
		TextView tv_baoyou_pic;
		TextView tv_mall_name;
	}

}
