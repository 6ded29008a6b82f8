/*
 * Drives the sign-in and coin-task screen: it fetches the user's task status and coin balance,
 * draws the header and task rows, and lists goods that can be exchanged for coins. A refresh runs
 * on every resume and whenever a GetTaskEvent arrives on the default EventBus; a successful
 * sign-in or app-install report posts that event, so the screen reloads after the server confirms.
 * Each action first passes the same gate: no logged-in user opens login, and a zero setup step
 * opens the birthday picker. An app-download task stores a flag and package name in shared
 * preferences, and a later resume reports the install once that package is on the device.
 */
package com.welvivel.bangmamatao.personal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.adapter.TaskAdapter;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanListActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuihuanWebViewActivity;
import com.welvivel.bangmamatao.personal.entity.TaskGoodEntity;
import com.welvivel.bangmamatao.personal.entity.TaskStatusEntity;
import com.welvivel.bangmamatao.personal.entity.TaskStatusListEntity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CheckInActivity extends BaseFragmentActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Preference keys for a pending app-download task. They are set when the user leaves for the
	 * download page, and reset to false and "" once the server accepts the install.
	 */
	public static String APP_DOWNLOAD_KEY = "APP_DOWNLOAD_KEY";
	public static String APP_DOWNLOAD_NAME_KEY = "APP_DOWNLOAD_NAME_KEY";

	/**
	 * Task type strings. They are compared with each task's type from the server and sent as the
	 * type parameter of the completion request.
	 */
	public static String task_login = "login";
	public static String task_shareapp = "shareapp";
	public static String task_sharegoods = "sharegoods";
	public static String task_invite = "invite";
	public static String task_acticle = "acticle";
	public static String task_profile = "profile";
	public static String task_broke = "broke";
	public static String task_reply = "reply";
	public static String task_app = "app";

	/**
	 * Built once when the class loads, from the application's static context, so that context must
	 * already be set before this class is first touched; it supplies the device id appended to
	 * every request.
	 */
	public static MobileConfig config = MobileConfig
			.getMobileConfig(BangMaMaTaoApplication.mContext);
	private TextView tv_edit;
	private TaskAdapter taskAdapter;
	private ArrayList<TaskGoodEntity> entities;
	private View listHeadView;
	private TaskStatusListEntity task_stauts;
	/**
	 * Sign-in disc in the list header. Its background and caption come from the login task's
	 * status, and tapping it reports a sign-in.
	 */
	private LinearLayout checkin_circle;
	/**
	 * Header container that receives one inflated row per non-login task; it is emptied at the
	 * start of each refresh.
	 */
	private LinearLayout item_cantainer;

	@Override
	protected void setContentView() {
		setContentView(R.layout.taskactivity);
		// Registers by method name, so onGetTaskChange must stay public and keep its GetTaskEvent
		// parameter; the matching unregister is in onDestroy.
		EventBus.getDefault()
				.register(this, "onGetTaskChange", GetTaskEvent.class);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		tv_edit.setVisibility(View.VISIBLE); // 显示"我的兑换"字样
		tv_edit.setText("我的兑换");
		tv_edit.setTextSize(16);

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
				Intent intent = new Intent(CheckInActivity.this,
						BangMaMaTaoHomeActivity.class);
				startActivity(intent);
				// The home activity is reached through a static field on the application and told
				// which section to show with an index string; the same pattern is used by several
				// task rows below.
				application.bangMaMaTaoHomeActivity.doPushJump("4");
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("签到领金币");

		ListView home_listview = (ListView) findViewById(R.id.listview); // 找到listview
		// 初始化头部信息
		listHeadView = LayoutInflater.from(this).inflate(
				R.layout.tasklistheader_layout, null);
		// The header is added before setAdapter, which older ListView versions require. The header
		// is given no data object, so its item in the wrapped adapter is null.
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		taskAdapter = new TaskAdapter(this);
		entities = new ArrayList<TaskGoodEntity>();
		taskAdapter.setEntities(entities);
		home_listview.setAdapter(taskAdapter);
		home_listview.setOnItemClickListener(this);

		checkin_circle = (LinearLayout) listHeadView
				.findViewById(R.id.checkin_circle);
		checkin_circle.setOnClickListener(this);

		item_cantainer = (LinearLayout) listHeadView
				.findViewById(R.id.item_cantainer);

		// 获取金币规则
		View jinbi_shuoming = listHeadView.findViewById(R.id.jinbi_shuoming);
		jinbi_shuoming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CheckInActivity.this,
						GoldIntroduceActivity.class);
				// The gold-rules and exchange-rules links open the same screen and differ only in
				// this boolean extra.
				intent.putExtra(GoldIntroduceActivity.is_gold_key, true);
				startActivity(intent);
			}
		});

		// 获取兑换规则
		View jinbi_duihuan = listHeadView.findViewById(R.id.jinbi_duihuan);
		jinbi_duihuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CheckInActivity.this,
						GoldIntroduceActivity.class);
				intent.putExtra(GoldIntroduceActivity.is_gold_key, false);
				startActivity(intent);
			}
		});
	}

	// 收到任务变化事件时刷新本页数据
	public void onGetTaskChange(GetTaskEvent taskChange) {
		// Runs a full reload. The event is posted by postTask and appTask after a successful
		// report.
		getTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the bus keeps a reference to the finished activity and would keep calling
		// its refresh.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so results of tasks finished elsewhere, such as
		// sharing or editing the profile, show up here.
		getTask();

		// 处理下载应用的任务
		boolean has_download = SharedPreferenceTool.getInstance().getBoolean(
				APP_DOWNLOAD_KEY, false);
		String app_name = SharedPreferenceTool.getInstance().getString(
				APP_DOWNLOAD_NAME_KEY, "");
		// Only acts when a download task was started earlier and a package name was saved; the ""
		// default makes a missing name skip the check. If the package is still not installed, the
		// flag is kept, and the next resume checks again.
		if (has_download && !app_name.equals("")) {
			Trace.d("app_name:" + app_name);
			// 查询本机是否安装此应用
			boolean is_app_install = isAppInstalled(app_name);
			if (is_app_install) {
				appTask(app_name);
			}
		}
	}

	/**
	 * Requests the task status for this device and redraws the screen from the reply. The header
	 * gets the avatar, nickname, coin text and hint, then one row per task with a click action
	 * chosen by its type, and finally the goods list is replaced. A null reply is ignored, and a
	 * stat other than 200 shows the server's message.
	 */
	private void getTask() {
		RequestInformation request = new RequestInformation(
				"http://phone.momshop.example/index/task?udid=" + config.getIemi(), "GET");
		request.setCallback(new JsonCallback<TaskStatusListEntity>() {

			@Override
			public void onCallback(final TaskStatusListEntity callback) {
				if (callback != null) {
					if (callback.getStat() == 200) {
						task_stauts = callback;

						// 获取用户个人信息
						ImageView iv_myhead_icon = (ImageView) listHeadView
								.findViewById(R.id.avatar);
						TextView user_name = (TextView) listHeadView
								.findViewById(R.id.user_name);
						LoginUserEntity loginUserEntity = BangMaMaTaoApplication
								.getUserInfo();
						// Without a logged-in user, the avatar and nickname keep whatever they
						// showed before.
						if (loginUserEntity != null) {
							ImageLoader.getInstance().displayImage(
									loginUserEntity.getFace(), iv_myhead_icon,
									BangMaMaTaoApplication
											.getGlobalImgOptions());
							user_name.setText(loginUserEntity.getNickname());
						}

						// 获取用户金币数
						TextView user_gold_count = (TextView) listHeadView
								.findViewById(R.id.user_gold_count);
						// A null or empty coin value displays as zero but leaves gold_count at its
						// previous value. Only a real value updates gold_count, which onItemClick
						// later compares against.
						if (callback.getCoins() == null
								|| callback.getCoins().equals("")) {
							user_gold_count.setText("0金币");
						} else {
							user_gold_count
									.setText(callback.getCoins() + "金币");
							gold_count = callback.getCoins();
						}

						// 获取兑换提示
						TextView tv_duihuan = (TextView) listHeadView
								.findViewById(R.id.tv_duihuan);
						tv_duihuan.setText(callback.getDuihuan());

						// 获取任务列表信息
						item_cantainer.removeAllViews();
						ArrayList<TaskStatusEntity> list = callback.getTasks();
						if (list != null) {
							for (final TaskStatusEntity taskStatusEntity : list) {
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								LinearLayout item_view = (LinearLayout) inflater
										.inflate(
												R.layout.tasklistheader_item,
												null);

								ImageView title_img = (ImageView) item_view
										.findViewById(R.id.title_img0);

								TextView title = (TextView) item_view
										.findViewById(R.id.title);
								title.setText(taskStatusEntity.getTitle());

								TextView desc = (TextView) item_view
										.findViewById(R.id.desc);
								desc.setText(taskStatusEntity.getMemo());

								TextView status_tv = (TextView) item_view
										.findViewById(R.id.status_tv);
								// Status "0" gets the pending label in the top-bar color. Any
								// other value gets the claimed label in blue.
								if (taskStatusEntity.getStatus().equals("0")) {
									status_tv.setText("去完成");
									status_tv.setTextColor(getResources()
											.getColor(R.color.top_bar_bg));
								} else {
									status_tv.setText("已领取");
									status_tv.setTextColor(getResources()
											.getColor(R.color.qqblue));
								}

								// The login task gets no row; its status only restyles the sign-in
								// disc. For example, status "0" with coins 5 shows the check-in
								// background and a +5 caption, and any other status shows the
								// selected background.
								if (!taskStatusEntity.getType().equals(
										task_login)) {
									item_cantainer.addView(item_view);
								}

								if (taskStatusEntity.getType().equals(
										task_login)) {
									// 如果是签到,要特殊对待圆盘

									TextView checkindes_tv = (TextView) listHeadView
											.findViewById(R.id.checkindes_tv);
									if (taskStatusEntity.getStatus().equals("0")) {
										checkin_circle
												.setBackgroundResource(R.drawable.checkin_bg);
										checkindes_tv.setText("签到+"
												+ taskStatusEntity.getConis()
												+ "金币");
									} else {
										checkin_circle
												.setBackgroundResource(R.drawable.check_bg_select);
										checkindes_tv.setText("明天继续+"
												+ taskStatusEntity.getConis()
												+ "金币");
									}

								} else if (taskStatusEntity.getType().equals(
										task_shareapp)) {
									title_img
											.setImageResource(R.drawable.jifen_fenxiang_app);

									item_view
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													// isLogin may open login or the birthday picker, and
													// returns true only for a logged-in user whose setup
													// step is not zero.
													boolean is_login = isLogin();
													if (is_login) {
														UMengShareHelper
																.getInstance()
																.doTaskUmeng(
																		CheckInActivity.this,
																		"http://www.momshop.example/download?name=zhangsan&age=26",
																		"http://www.momshop.example/img/erweima.png",
																		"妈妈淘-母婴品牌特卖9块9包邮，你信么？",
																		task_shareapp);
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_invite)) {

									title_img
											.setImageResource(R.drawable.jifen_yaoqin);
									item_view
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														doinvite();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_sharegoods)) {

									title_img
											.setImageResource(R.drawable.jifen_shangping);

									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														Utils.showMessage("请选择要分享的商品");
														// Sends the user to a home section to pick a
														// product, then closes this screen; the task is
														// credited elsewhere, not here.
														BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
														Intent intent_shareApp = new Intent(
																CheckInActivity.this,
																BangMaMaTaoHomeActivity.class);
														startActivity(intent_shareApp);
														application.bangMaMaTaoHomeActivity
																.doPushJump("0");
														finish();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_broke)) {

									title_img
											.setImageResource(R.drawable.jifen_shaidan);

									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
														Intent intent_baoliao = new Intent(
																CheckInActivity.this,
																BangMaMaTaoHomeActivity.class);
														startActivity(intent_baoliao);
														application.bangMaMaTaoHomeActivity
																.doPushJump("2");
														finish();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_profile)) {

									title_img
											.setImageResource(R.drawable.jifen_baby_info);

									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														Utils.showMessage("修改你的个人信息");
														Intent finish_info_layout = new Intent(
																CheckInActivity.this,
																MyInfoActivity.class);
														startActivity(finish_info_layout);
														// Opens the profile editor directly, not through the
														// home activity, and closes this screen.
														finish();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_acticle)) {

									title_img
											.setImageResource(R.drawable.jifen_fantie);

									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
														Utils.showMessage("在社区里发表你的帖子");
														Intent fatie_layout = new Intent(
																CheckInActivity.this,
																BangMaMaTaoHomeActivity.class);
														startActivity(fatie_layout);
														application.bangMaMaTaoHomeActivity
																.doPushJump("1");
														finish();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_reply)) {

									title_img
											.setImageResource(R.drawable.jifen_huifu);

									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
														Utils.showMessage("在社区里回复你的留言");
														Intent huitie_layout = new Intent(
																CheckInActivity.this,
																BangMaMaTaoHomeActivity.class);

														startActivity(huitie_layout);
														application.bangMaMaTaoHomeActivity
																.doPushJump("1");
														finish();
													}
												}
											});
								} else if (taskStatusEntity.getType().equals(
										task_app)) {
									title_img
											.setImageResource(R.drawable.jifen_huifu);
									item_view
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													boolean is_login = isLogin();
													if (is_login) {
														// The entity is final and captured per loop pass, so
														// each row's listener reads its own task's package,
														// URL and name.
														String pkname = taskStatusEntity
																.getPkname();
														String url = taskStatusEntity
																.getUrl();
														String name = taskStatusEntity
																.getName();

														// A null or empty package name makes the click do
														// nothing.
														if (pkname != null
																&& !pkname
																		.equals("")) {
															// 查询用户是否安装了此应用
															boolean is_app = isAppInstalled(pkname);
															if (is_app) {
																Utils.showMessage("你已经安装了\""
																		+ name
																		+ "\"");
															} else {
																// The flag and package name are saved before
																// leaving, so that onResume can later see the
																// install and call appTask; if the app is already
																// installed, only a message is shown and nothing is
																// saved.
																SharedPreferenceTool
																		.getInstance()
																		.saveBoolean(
																				APP_DOWNLOAD_KEY,
																				true);
																SharedPreferenceTool
																		.getInstance()
																		.saveString(
																				APP_DOWNLOAD_NAME_KEY,
																				pkname);
																Utils.showMessage("下载安装后获取金币");

																Intent intent = new Intent(
																		CheckInActivity.this,
																		WebViewActivity.class);
																intent.putExtra(
																		"input_url",
																		url);
																intent.putExtra(
																		"back_home",
																		false);
																intent.putExtra(
																		"is_from_list",
																		true);
																intent.putExtra(
																		"actity_name",
																		"应用下载");
																startActivity(intent);
															}
														}
													}
												}
											});
								}
							}
						}

						// 获取底部的商品列表信息
						entities = callback.getGoods();
						// adapter刷新
						if (entities != null) {
							taskAdapter.setEntities(entities);
							taskAdapter.notifyDataSetChanged();
						}
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(TaskStatusListEntity.class));

		// 执行请求
		request.execute();
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	// 判断是否登陆了
	private boolean isLogin() {
		boolean is_isLogin = false;
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent login = new Intent(CheckInActivity.this, LoginActivity.class);
			startActivity(login);
			Utils.showMessage("您还没登陆");
		} else {
			if (BangMaMaTaoApplication.step == 0) {
				Intent intent = new Intent(CheckInActivity.this,
						PickBirthDayActivity.class);
				startActivity(intent);
			} else {
				is_isLogin = true;
			}
		}
		return is_isLogin;
	}


	/**
	 * 打开微信发送邀请
	 * */
	private void doinvite() {
		// 邀请
		Intent checkinIntent = new Intent(CheckInActivity.this,
				WXEntryActivity.class);
		checkinIntent.putExtra("weixin_send", true);
		startActivity(checkinIntent);
	}

	// 按钮监听
	@Override
	public void onClick(View v) {

		// 没登陆的情况下
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent login = new Intent(CheckInActivity.this, LoginActivity.class);
			startActivity(login);
			Utils.showMessage("您还没登陆");
		}
		else {
			if (BangMaMaTaoApplication.step == 0) {
				Intent intent = new Intent(CheckInActivity.this,
						PickBirthDayActivity.class);
				startActivity(intent);
			} else {
				switch (v.getId()) {
				case R.id.checkin_circle: // 签到
					// The immediate getTask may finish before the sign-in reply arrives; the
					// GetTaskEvent posted on a successful sign-in refreshes the screen again.
					postTask(task_login);
					getTask();
					break;
				case R.id.tv_edit: // 打开我的兑换
					Intent duihuanlist = new Intent(CheckInActivity.this,
							DuiHuanListActivity.class);
					startActivity(duihuanlist);
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 完成签到、分享、邀请等任务
	 */
	public static void postTask(final String name) {
		if (name == task_acticle || name == task_profile
				|| name == task_broke || name == task_reply) {
			return;
		}
		RequestInformation request = new RequestInformation("http://phone.momshop.example/"
				+ "index/complete?type=" + name + "&udid=" + config.getIemi(),
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				if (callback != null) {
					if (callback.getStat() == 200) {
						// Only sign-in and app tasks post GetTaskEvent; other successful types
						// show a message without reloading the screen.
						if (name == task_login) {
							Utils.showMessage("成功签到");
							EventBus.getDefault().post(new GetTaskEvent());
						}
						if (name == task_shareapp) {
							Utils.showMessage("分享应用成功");
						}
						if (name == task_sharegoods) {
							Utils.showMessage("分享商品成功");
						}
						if (name == task_invite) {
							Utils.showMessage("成功邀请");
						}
						if (name == task_broke) {
							Utils.showMessage("爆料成功");
						}
						if (name == task_acticle) {
							Utils.showMessage("发贴成功");
						}
						if (name == task_reply) {
							Utils.showMessage("回复成功");
						}
						if (name == task_profile) {
							Utils.showMessage("填写个人信息成功");
						}
						if (name == task_app) {
							Utils.showMessage("成功下载安装应用");

							// Besides the refresh, the stored download flag and name are reset so
							// the next resume stops checking for that package.
							EventBus.getDefault().post(new GetTaskEvent());

							// 修改状态为已经下载
							SharedPreferenceTool.getInstance().saveBoolean(
									APP_DOWNLOAD_KEY, false);
							SharedPreferenceTool.getInstance().saveString(
									APP_DOWNLOAD_NAME_KEY, "");
						}
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(BaseEntity.class));
		// 执行请求
		request.execute();
	}

	/**
	 * Reports that the stored package is now installed. On stat 200 it refreshes the screen
	 * through the event and clears the pending-download keys; other replies leave the keys, so the
	 * next resume tries again.
	 */
	public static void appTask(final String app_name) {
		RequestInformation request = new RequestInformation("http://phone.momshop.example/"
				+ "index/app?pkname=" + app_name + "&udid=" + config.getIemi(),
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("成功下载安装应用");
						EventBus.getDefault().post(new GetTaskEvent());

						// 修改状态为已经下载
						SharedPreferenceTool.getInstance().saveBoolean(
								APP_DOWNLOAD_KEY, false);
						SharedPreferenceTool.getInstance().saveString(
								APP_DOWNLOAD_NAME_KEY, "");
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(BaseEntity.class));
		// 执行请求
		request.execute();
	}

	// 金币逻辑
	String gold_count = "0";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (BangMaMaTaoApplication.getUserInfo() == null) {
			Intent login = new Intent(CheckInActivity.this, LoginActivity.class);
			startActivity(login);
			Utils.showMessage("您还没登陆");
		} else {
			if (BangMaMaTaoApplication.step == 0) {
				Intent intent = new Intent(CheckInActivity.this,
						PickBirthDayActivity.class);
				startActivity(intent);
			} else {
				// 第0位是任务，其余位商品列表
				TaskGoodEntity entity = (TaskGoodEntity) parent
						.getAdapter().getItem(position);
				if (entity == null) {
					Trace.d("CheckInActivity onItemClick entity == null");
				} else {
					String coins = entity.getCoins();
					// Both coin strings are parsed as ints; for example, an item priced "500"
					// against a balance of "300" gives 500 > 300 and shows the shortage message,
					// while equal values are allowed through.
					int i_coins = Integer.parseInt(coins);

					int my_coins = Integer.parseInt(gold_count);

					if (i_coins > my_coins) {
						Utils.showMessage("你的金币不足" + i_coins + ",兑换失败");
					} else {
						// Null, empty or "/" URLs are rejected before opening the exchange page.
						if (entity.getUrl() == null
								|| entity.getUrl().equals("")
								|| entity.getUrl().equals("/")) {
							Utils.showMessage("兑换链接不正确，请与客服人员联系");
						} else {
							Intent intent = new Intent(CheckInActivity.this,
									DuihuanWebViewActivity.class);
							intent.putExtra("input_url",
									entity.getUrl());
							intent.putExtra("actity_name",
									"商品详情");
							// The goods id is passed under the coins_num_key extra to the exchange
							// web view.
							intent.putExtra(
									"coins_num_key",
									entity.getId());
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Despite the parameter name, this takes a package name. getPackageInfo throws
	 * NameNotFoundException when no package of that name is installed, which is mapped to false.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
