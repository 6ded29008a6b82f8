/*
 * Fragment for the personal and settings screen. onCreateView inflates the layout and registers
 * the fragment as click listener on every row and button, and onClick dispatches by view id to
 * other screens, web pages, share and ad SDKs, confirmation dialogs or preference saves. onResume
 * refreshes the two checkboxes and the bound store account from SharedPreferenceTool, and fills
 * the profile header from the application's user info. The three confirmation flows share one
 * dialog field. doLogout clears the local store binding, while doQuit also calls the server,
 * clears cookies and schedules a restart before closing every activity.
 */
package com.welvivel.bangmamatao.personal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.FileUtil;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.ActivityStackManager;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.favor.FavorActivity;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.history.HistotyActivity;
import com.welvivel.bangmamatao.home.MainActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.register.RegisterMainActivity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.welvivel.bangmamatao.wxapi.WXEntryActivity;
import com.qq.e.appwall.GdtAppwall;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;

/**
 * Receives clicks for every row wired in onCreateView; the id of the clicked view picks the action
 * in onClick.
 */
public class PersonalActivity extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Assigned in onCreateView; a positive answer in the dialog opened from this button logs out
	 * and quits.
	 */
	private Button quit_button;
	/**
	 * Checked state mirrors the boolean stored under wifi_state, restored in onResume and saved on
	 * click.
	 */
	private CheckBox wifi_checkbox;
	/**
	 * Checked state mirrors the boolean stored under push_state; a click also sends the new value
	 * to the server.
	 */
	private CheckBox push_checkbox;

	/**
	 * Shows the bound store nickname in blue when a token exists, or the logged-out text in pink
	 * after doLogout.
	 */
	private TextView taobao_status;
	/**
	 * Cached copy of the stored "token_id"; an empty string means no store account is bound.
	 * onResume sets it with a default of "", so it is non-null by the time onClick compares it,
	 * and doLogout resets it to "".
	 */
	private String token_user_id;
	private Button register;
	private Button bt_login;

	/**
	 * Shared by isLogOut, exitApp and isCleanCache; each call builds a new dialog and replaces the
	 * reference.
	 */
	private CustomDialog userBlackDialog;
	/**
	 * Created on demand in startProgressDialog and set back to null in stopProgressDialog, so each
	 * load gets a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Root view kept so onResume can look up header views after the view is created.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root.
		view = inflater.inflate(R.layout.activity_person, null);

		RelativeLayout taobao_update = (RelativeLayout) view.findViewById(R.id.rl_taobao);
		taobao_update.setOnClickListener(this);
		taobao_status = (TextView) view.findViewById(R.id.tv_set_taobao);
		TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		// The header's edit text is reused as the check-in entry; its click goes to dotask through
		// onClick.
		tv_edit.setText("签到");
		tv_edit.setVisibility(View.VISIBLE);

		RelativeLayout invite_layout = (RelativeLayout) view.findViewById(R.id.rl_invite);
		invite_layout.setOnClickListener(this);

		RelativeLayout qqinvite_layout = (RelativeLayout) view
				.findViewById(R.id.rl_qq_invite);
		qqinvite_layout.setOnClickListener(this);

		RelativeLayout bt_record = (RelativeLayout) view.findViewById(R.id.rl_record);
		bt_record.setOnClickListener(this);

		RelativeLayout bt_brows_history = (RelativeLayout) view
				.findViewById(R.id.rl_brows_history);
		bt_brows_history.setOnClickListener(this);

		RelativeLayout bt_cart = (RelativeLayout) view.findViewById(R.id.rl_cart);
		bt_cart.setOnClickListener(this);

		RelativeLayout bt_wuliu = (RelativeLayout) view.findViewById(R.id.rl_wuliu);
		bt_wuliu.setOnClickListener(this);

		RelativeLayout bt_baby_info = (RelativeLayout) view.findViewById(R.id.rl_baby_info);
		bt_baby_info.setOnClickListener(this);

		RelativeLayout bt_account = (RelativeLayout) view.findViewById(R.id.rl_acount_info);
		bt_account.setOnClickListener(this);

		RelativeLayout bt_favorite = (RelativeLayout) view.findViewById(R.id.rl_favorite);
		bt_favorite.setOnClickListener(this);

		RelativeLayout wifi_update = (RelativeLayout) view.findViewById(R.id.rl_wifi);
		wifi_update.setOnClickListener(this);

		RelativeLayout push_update = (RelativeLayout) view.findViewById(R.id.rl_push_message);
		push_update.setOnClickListener(this);

		RelativeLayout bt_clean_cache = (RelativeLayout) view
				.findViewById(R.id.rl_clean_cache);
		bt_clean_cache.setOnClickListener(this);

		RelativeLayout bt_checkin = (RelativeLayout) view.findViewById(R.id.rl_help);
		bt_checkin.setOnClickListener(this);

		RelativeLayout bt_share = (RelativeLayout) view.findViewById(R.id.rl_share);
		bt_share.setOnClickListener(this);

		RelativeLayout bt_app_layout = (RelativeLayout) view.findViewById(R.id.rl_app_ad);
		bt_app_layout.setOnClickListener(this);

		// The app-wall row appears only when the application's integral value is non-zero; the
		// check runs once per view creation, not on resume.
		if (BangMaMaTaoApplication.integral == 0)
			bt_app_layout.setVisibility(View.GONE);
		else
			bt_app_layout.setVisibility(View.VISIBLE);

		RelativeLayout bt_check_version = (RelativeLayout) view.findViewById(R.id.rl_update);
		bt_check_version.setOnClickListener(this);

		RelativeLayout bt_aboat = (RelativeLayout) view.findViewById(R.id.rl_aboat);
		bt_aboat.setOnClickListener(this);

		RelativeLayout bt_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		bt_feedback.setOnClickListener(this);

		RelativeLayout back_layout = (RelativeLayout) view.findViewById(R.id.rl_back);
		back_layout.setOnClickListener(this);

		wifi_checkbox = (CheckBox) view.findViewById(R.id.wifi_checkbox);
		// CheckBox toggles itself before calling the click listener, so onClick reads the new
		// state when it saves it.
		wifi_checkbox.setOnClickListener(this);

		push_checkbox = (CheckBox) view.findViewById(R.id.push_checkbox);
		push_checkbox.setOnClickListener(this);

		// Calling setChecked in onResume fires this listener and not the click listener, so
		// restoring the saved value neither re-saves it nor sends the push request.
		push_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean cheacked) {
			}

		});

		register = (Button) view.findViewById(R.id.bt_register);
		register.setOnClickListener(this);

		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);

		quit_button = (Button) view.findViewById(R.id.quit_button);
		quit_button.setOnClickListener(this);

		// The instance is kept for doQQinvite and for forwarding results in onActivityResult.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				getActivity());

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Both settings default to true when nothing has been stored yet.
		wifi_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(
				wifi_state, true));
		push_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(
				push_state, true));
		token_user_id = SharedPreferenceTool.getInstance().getString(
				"token_id", "");
		String token_nickname = SharedPreferenceTool.getInstance().getString(
				"token_nickname", "");
		// The label changes only when a token exists; with no token it keeps its current text.
		if (!token_user_id.equals("")) {
			taobao_status.setText(token_nickname);
			taobao_status.setTextColor(getResources().getColor(R.color.qqblue));
		}

		// 是否已经填写过基本信息
		LoginUserEntity loginUserEntity = BangMaMaTaoApplication.getUserInfo();
		// With no user info the register/login area is shown and no click action is attached to it
		// here.
		if (loginUserEntity == null) {
			view.findViewById(R.id.reg_login).setVisibility(View.VISIBLE);

		} else {
			RoundImageView my_face = (RoundImageView) view
					.findViewById(R.id.my_face);
			TextView user_name = (TextView) view.findViewById(R.id.user_name);
			TextView user_info = (TextView) view.findViewById(R.id.user_info);
			TextView user_id = (TextView) view.findViewById(R.id.user_id);

			// The profile counts as incomplete when the application step is 0 or the nickname is
			// null or empty; tapping the header then opens the birthday picker instead of the
			// profile editor.
			if (BangMaMaTaoApplication.step == 0
					|| loginUserEntity.getNickname() == null
					|| loginUserEntity.getNickname().equals("")) {
				user_name.setText("你还未填写个人信息");
				view.findViewById(R.id.button_layout).setVisibility(View.GONE);
				view.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
				user_info.setText("点击头像设置个人信息");
				// The header listener is set again on every resume, so it always matches the
				// current profile state.
				view.findViewById(R.id.reg_login).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								startActivity(new Intent(getActivity(),
										PickBirthDayActivity.class));
							}
						});
			} else {
				ImageLoader.getInstance().displayImage(
						loginUserEntity.getFace(), my_face,
						BangMaMaTaoApplication.getGlobalImgOptions());
				String sex_b = null;
				// Maps the stored sex code: 1 gives the boy label, 2 the girl label, and any other
				// value, including 0, the mom label.
				if (loginUserEntity.getSex() == 1)
					sex_b = "男宝宝";
				else if (loginUserEntity.getSex() == 2)
					sex_b = "女宝宝";
				else
					sex_b = "辣妈";
				user_name.setText(loginUserEntity.getNickname() + " " + sex_b);
				user_id.setText("ID:" + loginUserEntity.getUid());
				view.findViewById(R.id.button_layout).setVisibility(View.GONE);
				view.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);

				view.findViewById(R.id.reg_login).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent babyIntent = new Intent(getActivity(),
										MyInfoActivity.class);
								startActivity(babyIntent);
							}
						});
			}

		}
	}

	/**
	 * Asks before unbinding the store account; only the positive button runs doLogout, and other
	 * close types do nothing.
	 */
	private void isLogOut() {
		userBlackDialog = new CustomDialog(getActivity(),
				new CustomDialogListener() {
					public void onDialogClosed(int closeType) {

						switch (closeType) {
						case CustomDialogListener.BUTTON_POSITIVE:
							doLogout();
							break;
						}
					}
				});
		userBlackDialog.setCustomMessage("确定要注销登录当前的"
				+ "淘宝账户么?保持绑定状态可以方便地购买宝贝以及查询物流哦~");
		userBlackDialog.setCancelable(true);
		userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);

		if (userBlackDialog != null) {
			userBlackDialog.show();
		}
	}

	/**
	 * Extra key read by WXEntryActivity; setting it true asks that screen to send a share.
	 */
	public static final String DO_WEIXINSHARE_SEND = "weixin_send";

	private void doinvite() {
		Intent checkinIntent = new Intent(getActivity(), WXEntryActivity.class);
		checkinIntent.putExtra(DO_WEIXINSHARE_SEND, true);
		startActivity(checkinIntent);
	}

	private Tencent mTencent;

	/**
	 * Passes every result on to the Tencent SDK so the share started in doQQinvite can report back
	 * to its listener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	private void doQQinvite() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", "帮妈妈淘-母婴品牌特卖9块9包邮，你信么？ ");
		params.putString("summary", "邀请码：123321");
		params.putString("imageUrl", "http://www.shop-app.example/img/erweima.png");
		params.putString("appName", "帮妈妈淘");
		// mTencent is created in onCreateView, which has already run by the time this row can be
		// clicked.
		mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
	}

	/**
	 * onComplete logs the SDK response and hands it on as a JSONObject to doComplete; error and
	 * cancel are ignored.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Trace.d(response.toString());
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
	}

	/**
	 * Without user info the login screen opens and a not-logged-in message is shown; otherwise the
	 * check-in screen opens.
	 */
	private void dotask() {
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent login = new Intent(getActivity(), LoginActivity.class);
			startActivity(login);
			Utils.showMessage("您还没登陆");
		} else {
			Intent checkinIntent = new Intent(getActivity(),
					CheckInActivity.class);
			startActivity(checkinIntent);
		}
	}

	@Override
	public void onClick(View view) {
		// Built on every click but only started by the record, cart and logistics rows, which add
		// the page URL and title.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("is_from_list", true);
		intent.putExtra("back_home", false);
		switch (view.getId()) {
		case R.id.bt_register:// 注册
			Intent registerIntent = new Intent(getActivity(),
					RegisterMainActivity.class);
			startActivity(registerIntent);
			break;

		case R.id.bt_login:// 登陆
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.putExtra(FROM_LOGIN_KEY, true);
			startActivity(loginIntent);
			break;

		case R.id.rl_taobao:// 登录或注销淘宝
			// An empty token opens the authorize screen to bind a store account; a bound account
			// gets the unbind confirmation.
			if (token_user_id.equals("")) {
				Intent authorIntent = new Intent(getActivity(),
						AuthorizeActivity.class);
				authorIntent.putExtra("actity_name", "登录淘宝");
				startActivity(authorIntent);
			} else
				isLogOut();
			break;

		case R.id.rl_record:// 购买记录
			// Web rows differ only in the URL constant and title they put on the shared intent.
			intent.putExtra("input_url", record_url);
			intent.putExtra("actity_name", "购买记录");
			startActivity(intent);
			break;

		case R.id.rl_brows_history:// 浏览记录
			Intent historyIntent = new Intent(getActivity(),
					HistotyActivity.class);
			startActivity(historyIntent);
			break;

		case R.id.rl_cart:// 购物车
			intent.putExtra("input_url", shopping_cart_url);
			intent.putExtra("actity_name", "购物车");
			startActivity(intent);
			break;

		case R.id.rl_wuliu:// 物流
			intent.putExtra("input_url", wuliu_url);
			intent.putExtra("actity_name", "查物流");
			startActivity(intent);
			break;

		case R.id.rl_baby_info:// 宝宝信息
			Intent babyIntent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(babyIntent);
			break;

		case R.id.rl_acount_info:// 账户信息
			doPassWordChange();
			break;

		case R.id.rl_favorite:// 我的收藏
			Intent authorIntent = new Intent(getActivity(), FavorActivity.class);
			startActivity(authorIntent);
			break;

		case R.id.rl_invite:// 邀请码
			doinvite();
			break;

		case R.id.rl_qq_invite:// 邀请码
			doQQinvite();
			break;

		// Saves only locally; no server call is made for this setting.
		case R.id.wifi_checkbox:// wifi下自动更新
			doWifiChange();
			break;
		case R.id.push_checkbox:// 消息推送
			doPushChange();
			break;

		case R.id.rl_clean_cache:// 清理缓存
			isCleanCache();
			break;

		case R.id.rl_share:// 分享给好友
			// Shares a download link, an image URL and a caption through the UMeng helper.
			UMengShareHelper.getInstance().doUmeng(
					getActivity(),
					"http://www.shop-app.example/download?name=zhangsan&age=26",
					"http://www.shop-app.example/img/erweima.png",
					"母婴品牌特卖9块9包邮，你信么？");
			break;

		case R.id.rl_app_ad:// 应用推广

			// A new ad wall object is created on each click and shown at once.
			GdtAppwall wall = new GdtAppwall(getActivity(), "YOUR_TENCENT_APP_ID",
					"YOUR_GDT_POSITION_ID", false);
			wall.doShowAppWall();
			break;
		case R.id.rl_update:// 检查更新
			Utils.showMessage("正在检测中,请稍后...");
			// The message is shown first because the update check runs after it; its result comes
			// from Utils.
			Utils.updateApp(getActivity(), false);
			break;
		case R.id.rl_aboat:// 关于我们
			Intent aboatIntent = new Intent(getActivity(), AboatActivity.class);
			startActivity(aboatIntent);
			break;

		case R.id.rl_feedback:// 意见反馈
			Intent feedbackIntent = new Intent(getActivity(),
					FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;

		case R.id.quit_button:// 退出应用
			exitApp();
			break;

		case R.id.tv_edit:// 签到
			dotask();
			break;
		}

	}

	/**
	 * Password change needs a logged-in user; otherwise only a prompt is shown.
	 */
	private void doPassWordChange() {
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Utils.showMessage("请先登陆后再修改密码");
		} else {
			Intent acountIntent = new Intent(getActivity(),
					ChangePassWordFirstActivity.class);
			startActivity(acountIntent);
		}
	}

	/**
	 * The positive button runs doLogout before doQuit, so the local store binding is cleared even
	 * when the server logout later fails.
	 */
	private void exitApp() {
		userBlackDialog = new CustomDialog(getActivity(),
				new CustomDialogListener() {
					@Override
					public void onDialogClosed(int closeType) {

						switch (closeType) {
						case CustomDialogListener.BUTTON_POSITIVE:
							doLogout();
							doQuit();
							break;
						}
					}
				});
		userBlackDialog.setCustomMessage("退出后,你将不能及时接收到帮妈妈的商品,是否退出?");
		userBlackDialog.setCancelable(true);
		userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);

		if (userBlackDialog != null) {
			userBlackDialog.show();
		}
	}

	private static final String LOGOUT_URL = "http://phone.shop-app.example/profile/quit";

	@SuppressWarnings("unchecked")
	private void doQuit() {
		// GET request with no parameters; the callback runs when the response arrives, after this
		// method has returned.
		RequestInformation request = new RequestInformation(LOGOUT_URL,
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				if (callback != null) {
					// Only stat 200 counts as success; other stats show the server message, and a
					// null entity shows nothing.
					if (callback.getStat() == 200) {
						// Clears cookies, blanks the saved string under that key and drops the
						// cached user so the restarted app starts logged out.
						BangMaMaTaoApplication.removeAllCookie();// 清除cookie
						SharedPreferenceTool.getInstance().saveString(
								"phone.app100646015.twsapp.com", "");
						BangMaMaTaoApplication.setUserInfo(null);

						Intent intent = new Intent(
								BangMaMaTaoApplication.mContext,
								MainActivity.class);
						// Wraps a MainActivity launch so the alarm below can start the app again
						// after every activity has been closed.
						PendingIntent restartIntent = PendingIntent
								.getActivity(
										BangMaMaTaoApplication.mContext, 0,
										intent,
										Intent.FLAG_ACTIVITY_NEW_TASK);

						Utils.showMessage("1秒钟后将重启应用");
						// 退出程序
						AlarmManager mgr = (AlarmManager) BangMaMaTaoApplication.mContext
								.getSystemService(Context.ALARM_SERVICE);
						// RTC alarm set for the current time plus 1000 ms, e.g. a click at t fires
						// at t + 1000; exitActivity then closes the stack, leaving the alarm to
						// relaunch the app.
						mgr.set(AlarmManager.RTC,
								System.currentTimeMillis() + 1000,
								restartIntent); // 1秒钟后重启应用
						ActivityStackManager.getInstance().exitActivity();

					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * Store web pages opened in WebViewActivity through the input_url extra.
	 */
	public static final String shopping_cart_url = "http://h5.m.taobao.com/awp/base/cart.htm";
	public static final String favorite_url = "http://h5.m.taobao.com/fav/index.htm";
	public static final String wuliu_url = "http://h5.m.taobao.com/my/index.htm?#!orderList-5/-Z1";
	public static final String record_url = "http://tm.m.taobao.com/order_list.htm";
	public static final String browse_url = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/views.htm";

	/**
	 * Asks before clearing; only the positive button runs cleanCache.
	 */
	private void isCleanCache() {
		userBlackDialog = new CustomDialog(getActivity(),
				new CustomDialogListener() {
					public void onDialogClosed(int closeType) {

						switch (closeType) {
						case CustomDialogListener.BUTTON_POSITIVE:
							cleanCache();
							break;
						}
					}
				});
		userBlackDialog.setCustomMessage("确定要清除缓存");
		userBlackDialog.setCancelable(true);
		userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);

		if (userBlackDialog != null) {
			userBlackDialog.show();
		}
	}

	/**
	 * Deletes the image folder through FileUtil and reports success or failure from the boolean it
	 * returns.
	 */
	private void cleanCache() {
		File cacheDir = new File(FileUtil.getImageFolder());
		boolean yes_no = FileUtil.deleteFileDir(cacheDir.getPath(), true);
		if (yes_no)
			Utils.showMessage("已清理缓存");
		else
			Utils.showMessage("清理缓存失败");
	}

	/**
	 * Extra put on the login intent by the login button.
	 */
	public static final String FROM_LOGIN_KEY = "from_login";
	/**
	 * Preference keys shared by onResume, which reads them, and the save methods below.
	 */
	public static final String push_state = "push_state";
	public static final String wifi_state = "wifi_state";

	private void doWifiChange() {
		// 保存wifi的状态
		SharedPreferenceTool.getInstance().saveBoolean(wifi_state,
				wifi_checkbox.isChecked());
	}

	/**
	 * The local value is saved before the request, so it stays changed even if the server call
	 * fails.
	 */
	private void doPushChange() {
		// 保存push的状态
		SharedPreferenceTool.getInstance().saveBoolean(push_state,
				push_checkbox.isChecked());

		doPushModify(push_state, push_checkbox.isChecked());
	}

	/**
	 * Clears the store token in preferences, the application fields, this fragment's cache and the
	 * label together, so onResume and onClick then treat the account as unbound; it touches views,
	 * so it must run on the UI thread, as the dialog callbacks do.
	 */
	private void doLogout() {
		SharedPreferenceTool.getInstance().saveString("token_id", "");
		SharedPreferenceTool.getInstance().saveString("token_nickname", "");
		BangMaMaTaoApplication.token_user_id = 0L;
		BangMaMaTaoApplication.token_nick_name = "";
		token_user_id = "";
		taobao_status.setText("未登录");
		taobao_status.setTextColor(getResources().getColor(R.color.pink));
	}

	/**
	 * Reuses an existing dialog if one was never stopped, otherwise creates one with the loading
	 * message.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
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
	 * The checkbox value is appended straight to the query, e.g. a checked box requests
	 * "...pushset?true".
	 */
	private void doPushModify(String push_state, boolean checkbox) {
		startProgressDialog();
		RequestInformation request = new RequestInformation(
				"http://phone.shop-app.example/profile/pushset?" + checkbox,
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				// Dismissed first on both success and failure, so the spinner never stays on
				// screen after a reply.
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("设置成功");
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
}
