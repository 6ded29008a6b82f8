/*
 * Loads a page in a WebView with JavaScript and DOM storage on, and sends both the back row and
 * the system back key through leave(). The back key first steps back through the page history;
 * only when there is none does the screen close, starting the home screen first when back_home is
 * set.
 */
package com.welvivel.bangmamatao.personal;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

/**
 * Shows the page of the extra input_url under the title actity_name. With back_home true (a
 * push message opened it) leaving the screen opens the home screen.
 */
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private WebView webView;
	private boolean back_home;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void initializeViews() {
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("actity_name"));
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// links open in this screen, not in a browser
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initializeData() {
		back_home = getIntent().getBooleanExtra("back_home", false);
		String url = getIntent().getStringExtra("input_url");
		// With no URL extra the WebView stays blank instead of loading null.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		// The back row skips the page history and leaves at once, unlike the back key.
		if (v.getId() == R.id.rl_back) {
			leave();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
		else {
			leave();
		}
	}

	/**
	 * Shared exit of the back row and the back key: with back_home set, the home screen is started
	 * before this one finishes.
	 */
	private void leave() {
		if (back_home) {
			startActivity(new Intent(this, BangMaMaTaoHomeActivity.class));
		}
		finish();
	}
}
