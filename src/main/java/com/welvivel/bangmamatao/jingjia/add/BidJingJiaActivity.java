/*
 * Offers a price on one market item: the item's id arrives as a String extra, only the price is
 * required, and a POST carries id, price and the trimmed note. A progress dialog covers the
 * request; a stat of 200 closes the screen, and any other reply or a failure leaves the screen
 * open with a toast.
 */
package com.welvivel.bangmamatao.jingjia.add;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * 出价: a price (and a note) offered for the item whose id comes in IS_MODIFY, sent with
 * sale/bid. A success closes the screen; the detail behind reloads its bids on resume.
 */
public class BidJingJiaActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * The same key name as the edit form uses, but here it carries only the goods id as a String.
	 */
	private static final String IS_MODIFY = "IS_MODIFY";

	private String goods_id;
	private EditText et_price;
	private EditText et_memo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.jingjia_bid);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我要出价");
	}

	@Override
	protected void initializeViews() {
		et_price = (EditText) findViewById(R.id.et_price);
		et_memo = (EditText) findViewById(R.id.et_memo);
	}

	@Override
	protected void initializeData() {
		// Read once; every bid from this screen is sent for this id.
		goods_id = getIntent().getStringExtra(IS_MODIFY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.bt_send:
			doBid();
			break;
		default:
			break;
		}
	}

	private void doBid() {
		String price = et_price.getText().toString().trim();
		// Only the price is required; the note may be sent empty.
		if (price.equals("")) {
			Utils.showMessage("请输入出价");
			return;
		}
		RequestInformation request = new RequestInformation("http://api.shop.example/sale/bid", "POST");
		request.addPostParams("id", goods_id);
		request.addPostParams("price", price);
		request.addPostParams("memo", et_memo.getText().toString().trim());
		// A null reply is treated like a network failure; a stat other than 200 shows the server's
		// own message and keeps the entered values for another try.
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if (callback == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					Utils.showMessage("出价成功");
					finish();
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		showProgressDialog("正在提交...");
		request.execute();
	}
}
