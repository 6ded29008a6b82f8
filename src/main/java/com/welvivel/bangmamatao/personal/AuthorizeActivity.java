/*
 * Runs an authorization flow in a WebView and turns its redirect into a stored account identity.
 * setContentView builds the screen, sets up a WebViewClient and calls authorize, which loads the
 * TOP auth URL. When a finished page carries the redirect with an access_token fragment, the
 * fragment's pairs become an AccessToken. onComplete then caches the user id and nick in the
 * application and in shared preferences. If the is_register extra was true, doReg posts them to
 * the server; otherwise the activity finishes.
 */
package com.welvivel.bangmamatao.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.WebUtils;
import com.taobao.top.android.auth.AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class AuthorizeActivity extends BaseFragmentActivity implements View.OnClickListener {
	private WebView introduce_webview;
	/**
	 * Set on the first matching redirect, so the token is handled at most once even if
	 * onPageFinished fires again for that URL.
	 */
	private boolean has_callback = false;
	/**
	 * Read from the is_register extra; it chooses between registering with the server and simply
	 * finishing once the token is stored.
	 */
	private boolean is_reg = false;
	/**
	 * token_id and token_nickname are shared-preference keys; is_register is the intent extra key
	 * read in setContentView.
	 */
	public static final String token_id = "token_id";
	public static final String token_nickname = "token_nickname";
	public static final String is_register = "is_register";

	@Override
	protected void setContentView() {
		setContentView(R.layout.authorize_webview);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		// Optional title from the "actity_name" extra; a missing or empty value keeps the layout's
		// own title.
		String name = this.getIntent().getStringExtra("actity_name");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (name != null && !name.equals("")) {
			tv_title.setText(name);
		}
		is_reg = this.getIntent().getBooleanExtra(is_register, false);

		introduce_webview = (WebView) findViewById(R.id.introduce_webview);
		introduce_webview.setWebChromeClient(new WebChromeClient());
		introduce_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Logs only the part before '#', so the token fragment stays out of the log.
				Trace.d("onPageFinished:" + url.split("#")[0]);
				final String url_success = "www.redirect.example/#access_token=";
				// The token comes back in the fragment of the redirect URL, so it is parsed by hand
				if (url.indexOf(url_success) > 0) {
					if (!has_callback) {
						has_callback = true;
					} else {
						return;
					}
					String errorStr = "";
					Uri url_ = Uri.parse(url);
					// A non-null error query parameter skips token handling, but has_callback is
					// already true, so later matching loads are ignored too.
					errorStr = url_.getQueryParameter("error");

					if (errorStr == null) {
						// Keeps the text after the first '#'; for example,
						// "access_token=abc&taobao_user_id=42" then splits on '&' into pairs and
						// each pair on '='.
						url = url.substring(url.indexOf("#") + 1);
						String[] kv = url.split("&");
						Bundle values = new Bundle();
						for (String s : kv) {
							String[] ss = s.split("=");
							// A pair without exactly one '=' is dropped: "a=" yields one piece and
							// "a=b=c" yields three.
							if (ss == null || ss.length != 2) {
								continue;
							}
							values.putString(ss[0], ss[1]);
						}
						// TOPUtils builds the token from the Bundle; onComplete reads the user
						// fields from its additional information.
						AccessToken token = TOPUtils.convertToAccessToken(values);
						onComplete(token);
						return;
					}
				}

			}

		});

		WebSettings webSettings = introduce_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		authorize();

	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void initializeViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_back:
			finish();
			break;

		}
	}

	/**
	 * Starts from the client's protocol parameters and adds client_id, redirect_uri and a fresh
	 * random rand value, which may be negative. onPageFinished looks for this redirect host
	 * followed by "/#access_token=".
	 */
	public void authorize() {
		Map<String, String> params = TopAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY").getProtocolParams();
		params.put("client_id", "YOUR_APP_KEY");
		params.put("redirect_uri", "http://www.redirect.example");
		final Random nonce = new Random();
		params.put("rand", String.valueOf(nonce.nextInt()));
		try {
			URL url = WebUtils.buildGetUrl(TopAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY").getEnv().getAuthUrl(),
					params, null);
			String authorizeUrl = url.toString();
			Trace.d("authorize:" + authorizeUrl);
			introduce_webview.loadUrl(authorizeUrl);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers the token with the TOP client, then prefers the sub-account id and nick, falling
	 * back to the main-account keys. The id is parsed into the application's token_user_id and
	 * saved under token_id; Long.parseLong throws if neither id key is present.
	 */
	public void onComplete(AccessToken accessToken) {
		try {
			TopAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY").addAccessToken(accessToken);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String id = (String) accessToken.getAdditionalInformation().get("sub_taobao_user_id");
		if (id == null) {
			id = (String) accessToken.getAdditionalInformation().get("taobao_user_id");
		}
		BangMaMaTaoApplication.token_user_id = Long.parseLong(id);
		SharedPreferenceTool.getInstance().saveString(token_id, id);

		BangMaMaTaoApplication.token_nick_name = (String) accessToken.getAdditionalInformation().get("sub_taobao_user_nick");
		if (BangMaMaTaoApplication.token_nick_name == null)
			BangMaMaTaoApplication.token_nick_name = (String) accessToken.getAdditionalInformation().get("taobao_user_nick");
		SharedPreferenceTool.getInstance().saveString(token_nickname, BangMaMaTaoApplication.token_nick_name);
		String s = (String) accessToken.getAdditionalInformation().get("r2_expires_in");
		// In the registering case this activity stays open until doReg's callback finishes it.
		if (is_reg) {

			doReg(BangMaMaTaoApplication.token_user_id + "", BangMaMaTaoApplication.token_nick_name);
		} else {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Posts the URL-encoded account and nickname with the device id from MobileConfig. On stat 200
	 * it saves the account as login_phone, which ChangePassWordFirstActivity displays. It then
	 * opens the home activity, stores the returned user info and calls doPushJump("4") on the home
	 * activity held by the application. Any other stat shows the server message and finishes.
	 */
	private void doReg(String account, String nickname) {
		RequestInformation request = new RequestInformation("http://phone.shop.example/index/oauth", "POST");
		MobileConfig config = MobileConfig.getMobileConfig(this);
		try {
			request.addPostParams("account", URLEncoder.encode(account, "utf-8"));
			request.addPostParams("nickname", URLEncoder.encode(nickname, "utf-8"));
			request.addPostParams("udid", config.getIemi());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setCallback(new JsonCallback<UserInfo>() {

			@Override
			public void onFailure(AppException e) {

				Utils.showMessage("获取网络数据失败");
			}

			@Override
			public void onCallback(final UserInfo callback) {
				// A null parsed result shows a message and leaves the activity open.
				if (callback == null) {
					Utils.showMessage("获取数据失败");
				} else {
					if (callback.getStat() == 200) {
						SharedPreferenceTool.getInstance().saveString("login_phone", account);
						Utils.showMessage(callback.getMsg());
						Intent intent = new Intent(AuthorizeActivity.this, BangMaMaTaoHomeActivity.class);
						startActivity(intent);
						BangMaMaTaoApplication.setUserInfo(callback.getUserinfo());
						BangMaMaTaoApplication app = (BangMaMaTaoApplication) getApplication();
						app.bangMaMaTaoHomeActivity.doPushJump("4");

						finish();
					} else {
						Utils.showMessage(callback.getMsg());
						finish();
					}

				}
			}

		}.setReturnType(UserInfo.class));

		request.execute();

	}
}
