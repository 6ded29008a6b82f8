/*
 * Shows a goods page in a WebView and forwards the item id it was given, unchanged, to the address
 * form when the send button is tapped. The id is read from the Intent once in initializeViews and
 * kept in a field until the click.
 */
package com.welvivel.bangmamatao.personal.duihuan;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * 可兑换商品的详情页: input_url 显示在 WebView 里, 标题为 actity_name;
 * "兑换" 打开收货地址填写页, 并带上商品 id (coins_num_key).
 */
public class DuihuanWebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Key used both to read the id from this screen's Intent and to pass it on to
	 * DuiHuanAddressActivity, so both screens must use this same name.
	 */
	public static final String coins_num_key = "coins_num_key";
	private String duihuan_id;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_duihuan_webview);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView iv_send = (TextView) findViewById(R.id.iv_send);
		iv_send.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		String name = getIntent().getStringExtra("actity_name");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// A missing or empty name keeps the title the layout already has.
		if (name != null && !name.equals("")) {
			tv_title.setText(name);
		}
		duihuan_id = getIntent().getStringExtra(coins_num_key);

		WebView webView = (WebView) findViewById(R.id.duihuan_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Every link is loaded in this same WebView rather than handed off, because the override
		// loads it here and returns true.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("input_url"));
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_send:
			Intent intent = new Intent(this, DuiHuanAddressActivity.class);
			intent.putExtra(coins_num_key, duihuan_id);
			startActivity(intent);
			break;
		}
	}
}
