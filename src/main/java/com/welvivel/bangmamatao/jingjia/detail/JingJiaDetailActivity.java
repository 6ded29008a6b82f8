/*
 * Shows one listed item's detail and lets the user comment on it, bid on it, dial the seller, open
 * a map, or edit or delete it. Every onResume calls getDetailTask, which fetches the detail by
 * JingJiaId. Its success callback fills the header view, the picture grid, the bid rows and the
 * comment list, and stores the response in jingJiaDetailEntity. The click handlers read that
 * field, so they depend on a load having succeeded first. setContentView must read the intent
 * extras before onResume, because each request uses JingJiaId.
 */
package com.welvivel.bangmamatao.jingjia.detail;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.jingjia.JingJiaFragment;
import com.welvivel.bangmamatao.jingjia.add.AddJingJiaActivity;
import com.welvivel.bangmamatao.jingjia.add.BidJingJiaActivity;
import com.welvivel.bangmamatao.jingjia.add.adapter.JingJiaAddAdapter;
import com.welvivel.bangmamatao.jingjia.add.entity.UpLoadFileEntity;
import com.welvivel.bangmamatao.jingjia.detail.adapter.JingJiaDetailAdapter;
import com.welvivel.bangmamatao.jingjia.detail.entity.BidEntity;
import com.welvivel.bangmamatao.jingjia.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.jingjia.detail.entity.JingJiaDetailEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.push.PushMessageReceiver;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class JingJiaDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Extra key under which onItemClick passes the tapped CommentEntity to
	 * JingJiaReplyDetailActivity.
	 */
	public static final String REPLY_ENTITY_KEY = "Reply_entity";
	private PullToRefreshView home_listview;
	private JingJiaDetailAdapter listAdapter;
	private JingJiaAddAdapter addAdapter;
	private View listHeadView;
	/**
	 * The same list instance backs listAdapter for the activity's lifetime; it is refilled in
	 * place with clear and addAll, so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<CommentEntity> entities;
	private GridView upload_pic_grid;

	private CustomProgressDialog progressDialog = null;
	/**
	 * Read from the "JingJiaId" extra; if that extra is absent it is null, and encodeParam passes
	 * null through, so the request URLs then end in "null".
	 */
	private String JingJiaId;
	/**
	 * Stays null until the first response with stat 200; the map click, edit result, bid and dial
	 * handlers dereference its goods.
	 */
	private JingJiaDetailEntity jingJiaDetailEntity;
	/**
	 * Reset to 1 on reload, incremented on load-more, and decremented again whenever a refresh
	 * does not succeed.
	 */
	private int currPage = 1;
	/**
	 * Created in the constructor so it already exists when initializeViews hands this same list to
	 * addAdapter; getDetailTask rebuilds it in place.
	 */
	private ArrayList<UpLoadFileEntity> pic_urls;
	private CustomDialog userBlackDialog;
	private TextView tv_edit;
	private Button send_button;
	/**
	 * When the push-message extra sets this, going back opens the home activity before finishing
	 * instead of only finishing.
	 */
	private boolean backh_home;
	private EditText etSendMsg;

	public JingJiaDetailActivity() {
		pic_urls = new ArrayList<UpLoadFileEntity>();
	}

	public static String LOCATION_KEY = "LOCATION_KEY";
	/**
	 * Result codes that onActivityResult compares against resultCode; the request code is not
	 * checked.
	 */
	public static final int modify_key = 1;
	public static final int delete_key = 2;

	@Override
	protected void setContentView() {
		setContentView(R.layout.jingjia_detail);

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("二手详情");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		send_button = (Button) findViewById(R.id.btnSendMsg);
		send_button.setOnClickListener(this);
		JingJiaId = getIntent().getStringExtra("JingJiaId");
		backh_home = getIntent().getBooleanExtra(
				PushMessageReceiver.backh_home_key, false);
		etSendMsg = (EditText) findViewById(R.id.etSendMsg);

	}

	@Override
	protected void initializeViews() {
		initListViews();
		upload_pic_grid = (GridView) findViewById(R.id.froum_create_grid);
		// Opens the picture browser at the tapped index; urls and pic_urls come from the same
		// split, so grid position and array index match.
		upload_pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both lists must be non-empty, which is true only after a successful detail load.
				if (pic_urls == null || pic_urls.size() == 0 || urls == null
						|| urls.length == 0) {
					return;
				}
				Intent intent = new Intent(JingJiaDetailActivity.this,
						PicBrowseActivity.class);
				intent.putExtra("INTENT_BROWSE_POS_KEY", position);
				intent.putExtra("INTENT_BROWSE_LST_KEY", urls);
				startActivity(intent);
			}
		});
		addAdapter = new JingJiaAddAdapter(this);
		addAdapter.setEntities(pic_urls);
		upload_pic_grid.setAdapter(addAdapter);

	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the detail on the first resume as well, since initializeData is empty, and reloads
		// it after returning from bid, edit or comment screens.
		getDetailTask(JingJiaId);
	}

	private void initListViews() {

		home_listview = (PullToRefreshView) findViewById(R.id.pull_refresh_list);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		// Pull-to-reload is turned off, so the list only changes through getDetailTask or a
		// load-more through onRefresh.
		home_listview.setRefreshAble(false);
		// Inflated without a parent; getDetailTask later looks up the item fields inside this
		// header by id.
		listHeadView = LayoutInflater.from(this).inflate(
				R.layout.jingjia_detail_first_item, null);
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		listAdapter = new JingJiaDetailAdapter(this);
		entities = new ArrayList<CommentEntity>();
		listAdapter.setEntities(entities);
		home_listview.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnSendMsg: {
			// Posting needs a logged-in user; without one the login screen opens and nothing is
			// sent.
			if (BangMaMaTaoApplication.getUserInfo() == null) {
				Intent login = new Intent(this, LoginActivity.class);
				this.startActivity(login);
				Utils.showMessage("您还没登陆");
				return;
			} 
			if (verify()) {
				doSendReply(etSendMsg.getText().toString());
			}
			break;
		}
		// This listener is set on map_layout only after a successful load, so jingJiaDetailEntity
		// is not null here.
		case R.id.map_layout: {
			Intent map_intent = new Intent(this, JingJiaMapActivity.class);
			map_intent.putExtra(LOCATION_KEY,
					jingJiaDetailEntity.getGoods());
			startActivity(map_intent);
			break;
		}
		case R.id.rl_back: {
			if (backh_home) {
				intent = new Intent(this, BangMaMaTaoHomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		}
		// tv_edit is made visible only for the item's owner; the chosen action comes back as a
		// result code to onActivityResult.
		case R.id.tv_edit:
			intent = new Intent(this, JingJiaModifyDelete.class);
			startActivityForResult(intent, 100);
		default:
			break;
		}

	}
	/**
	 * Takes the same path as the rl_back button and finishes directly rather than calling super.
	 */
	@Override  
    public void onBackPressed() { 
	if (backh_home) {
		Intent intent = new Intent(this, BangMaMaTaoHomeActivity.class);
		startActivity(intent);
		finish();
	} else {
		finish();
	}
    }
	/**
	 * Accepts text of 2 to 40 chars, counted as UTF-16 units and not trimmed: "a" is rejected for
	 * being too short, 41 chars for being too long, and "ab" passes.
	 */
	private boolean verify() {
		boolean result = false;
		if (etSendMsg.getText() == null
				|| etSendMsg.getText().toString().equals("")) {
			Utils.showMessage("你输入的内容为空");
		} else {
			if (etSendMsg.getText().toString().length() < 2) {
				Utils.showMessage("请输入2个字符以上");
			} else if (etSendMsg.getText().toString().length() > 40) {
				Utils.showMessage("请输入40个字符以内");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The dialog is built once and reused until stopProgressDialog dismisses it and clears the
	 * field, after which the next call builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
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
	 * Percent-encodes for use in a query string, for example "a b&c" becomes "a+b%26c"; if UTF-8
	 * is unsupported, the raw value is returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends the comment as the memo query parameter of a GET request. On stat 200 it reloads the
	 * detail, clears the input, scrolls and reports the reply task to CheckInActivity. Any other
	 * stat shows the server's message, and a null response shows nothing.
	 */
	private void doSendReply(String content) {
		RequestInformation request = new RequestInformation(
				"http://api.mall.example/sale/comment?id=" + encodeParam(JingJiaId)
						+ "&memo=" + encodeParam(content), "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("\"评论\"" + "成功");
						// The reload runs asynchronously, so the scroll two lines below still sees
						// the comments from before this post.
						getDetailTask(JingJiaId);
						etSendMsg.setText("");
						toTheEndOfListView();
						CheckInActivity.postTask(CheckInActivity.task_reply);
					} else {
						Utils.showMessage(callback.getMsg());
					}

				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * Does nothing while there are no comments.
	 */
	private void toTheEndOfListView() {
		if (entities.size() > 0) {
			int position = entities.size() - 1;
			home_listview.setSelection(position);
		}
	}

	private void getDetailTask(String id) {
		String url = "http://api.mall.example/sale/detail?id=" + encodeParam(id);
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<JingJiaDetailEntity>() {

			@Override
			public void onCallback(JingJiaDetailEntity callback) {
				if (callback != null) {
					if (callback.getStat() == 200) {
						jingJiaDetailEntity = callback;
						// The edit button appears only when the logged-in uid equals the item
						// owner's uid; this code never hides it again.
						if (BangMaMaTaoApplication.getUserInfo() != null
								&& BangMaMaTaoApplication.getUserInfo()
										.getUid() != null
								&& BangMaMaTaoApplication.getUserInfo()
										.getUid()
										.equals(jingJiaDetailEntity.getGoods()
												.getUid())) {
							tv_edit.setVisibility(View.VISIBLE);
						}
						// Splitting on commas turns "a.jpg,b.jpg" into two grid entries; an empty
						// pics string yields one empty entry.
						urls = jingJiaDetailEntity.getGoods().getPics()
								.split(",");
						pic_urls.clear();
						for (String url : urls) {
							UpLoadFileEntity loadFileEntity = new UpLoadFileEntity();
							loadFileEntity.setUrl(url);
							pic_urls.add(loadFileEntity);
						}
						addAdapter.notifyDataSetChanged();
						TextView tv_title = (TextView) listHeadView
								.findViewById(R.id.tv_title);
						tv_title.setText(jingJiaDetailEntity.getGoods()
								.getTitle());
						TextView tv_time = (TextView) listHeadView
								.findViewById(R.id.tv_time);
						tv_time.setText("发布时间："
								+ jingJiaDetailEntity.getGoods().getAdd_time());
						TextView tv_view_times = (TextView) listHeadView
								.findViewById(R.id.tv_view_times);
						tv_view_times.setText("浏览数："
								+ jingJiaDetailEntity.getGoods()
										.getVisit_total());
						TextView buy_price_tv = (TextView) listHeadView
								.findViewById(R.id.buy_price_tv);
						buy_price_tv.setText(jingJiaDetailEntity.getGoods()
								.getBuyprice() + "元");
						ImageView buy_price_line = (ImageView) listHeadView
								.findViewById(R.id.buy_price_line);
						String buy_price_s = jingJiaDetailEntity.getGoods()
								.getBuyprice();
						// A buy price of null or "0" hides both the price row and its separator
						// line.
						if (buy_price_s == null || buy_price_s.equals("0")) {
							buy_price_line.setVisibility(View.GONE);
							listHeadView.findViewById(R.id.buy_price_layout)
									.setVisibility(View.GONE);
						}
						TextView money_tv = (TextView) listHeadView
								.findViewById(R.id.money_tv);
						money_tv.setText(jingJiaDetailEntity.getGoods()
								.getPrice() + "元");
						TextView how_old_tv = (TextView) listHeadView
								.findViewById(R.id.how_old_tv);
						how_old_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getDegree());
						TextView categry_tv = (TextView) listHeadView
								.findViewById(R.id.categry_tv);
						categry_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getSubclass());
						TextView content_tv = (TextView) listHeadView
								.findViewById(R.id.content_tv);
						content_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getMemo());
						TextView address_tv = (TextView) listHeadView
								.findViewById(R.id.address_tv);
						address_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getDistrict()
								+ jingJiaDetailEntity.getGoods().getArea());
						listHeadView.findViewById(R.id.map_layout)
								.setOnClickListener(JingJiaDetailActivity.this);
						// These two views are looked up in the activity layout, not in the list
						// header.
						TextView call_name_tv = (TextView) findViewById(R.id.call_name_tv);
						call_name_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getNickname());
						TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
						phone_tv.setText(""
								+ jingJiaDetailEntity.getGoods().getPhone());
						jingJiaDetailEntity = callback;
						// Replaces the whole comment list with the comments from this response.
						entities.clear();
						if (callback.getComment() != null) {
							entities.addAll(callback.getComment());
						}
						listAdapter.notifyDataSetChanged();
						LinearLayout bid_layout = (LinearLayout) findViewById(R.id.bid_layout);
						// Cleared first because this runs on every resume; without it, the bid
						// rows would repeat on each load.
						bid_layout.removeAllViews();
						ArrayList<BidEntity> bidEntities = jingJiaDetailEntity
								.getBid();
						if (bidEntities != null && bidEntities.size() != 0) {
							for (BidEntity bidEntity : bidEntities) {
								View bid_view = LayoutInflater.from(
										JingJiaDetailActivity.this).inflate(
										R.layout.jingjia_detail_bid_item, null);
								bid_layout.addView(bid_view);
								TextView price_tv = (TextView) bid_view
										.findViewById(R.id.price_tv);
								price_tv.setText(bidEntity.getPrice() + "元");
								TextView memo_tv = (TextView) bid_view
										.findViewById(R.id.memo_tv);
								memo_tv.setText(bidEntity.getMemo());
								TextView name_tv = (TextView) bid_view
										.findViewById(R.id.name_tv);
								name_tv.setText(bidEntity.getName());
								TextView phone_tv1 = (TextView) bid_view
										.findViewById(R.id.phone_tv);
								phone_tv1.setText(bidEntity.getPhone());
								TextView time_tv = (TextView) bid_view
										.findViewById(R.id.time_tv);
								time_tv.setText(bidEntity.getTime());
								ImageView iv_face = (ImageView) bid_view
										.findViewById(R.id.iv_face);
								ImageLoader.getInstance().displayImage(
										bidEntity.getFace(), iv_face,
										BangMaMaTaoApplication
												.getGlobalImgOptions());
							}
						}
						// The click listeners are set again on every load and read
						// jingJiaDetailEntity when clicked, so they act on the latest response.
						Button bid_bt = (Button) findViewById(R.id.bid_bt);
						bid_bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (BangMaMaTaoApplication.getUserInfo() == null) {
									Intent login = new Intent(
											JingJiaDetailActivity.this,
											LoginActivity.class);
									JingJiaDetailActivity.this
											.startActivity(login);
									Utils.showMessage("您还没登陆");
									return;
								} else {
									// Stops owners from bidding on their own item, for example
									// when the user's uid and goods uid are both "12".
									if (BangMaMaTaoApplication.getUserInfo() != null
											&& BangMaMaTaoApplication
													.getUserInfo()
													.getUid()
													.equals(jingJiaDetailEntity
															.getGoods()
															.getUid())) {
										Utils.showMessage("不能给自己出价");
										return;
									}
									Intent intent = new Intent(
											JingJiaDetailActivity.this,
											BidJingJiaActivity.class);
									// The goods id is passed to the bid screen under the
									// "IS_MODIFY" key.
									intent.putExtra("IS_MODIFY",
											jingJiaDetailEntity.getGoods()
													.getId());
									startActivity(intent);
								}
							}
						});
						Button call_button = (Button) findViewById(R.id.call_button);
						call_button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// ACTION_DIAL only opens the dialer with the number filled in, so
								// the user still places the call.
								Intent intent = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ jingJiaDetailEntity.getGoods()
														.getPhone()));
								startActivity(intent);
							}
						});
					} else {
						Utils.showMessage(callback.getMsg());
					}
					// The progress dialog is closed only when a response object arrived; a null
					// response leaves it as it is.
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("获取网络数据失败");
				stopProgressDialog();
			}
		}.setReturnType(JingJiaDetailEntity.class));
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(JingJiaDetailActivity.this,
				JingJiaReplyDetailActivity.class);
		CommentEntity entity = (CommentEntity) parent.getAdapter().getItem(
				position);
		// Rows whose entity is null or has no id open nothing.
		if (entity != null && entity.getId() != null
				&& !entity.getId().equals("")) {
			intent.putExtra(REPLY_ENTITY_KEY, entity);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Opens the edit screen with the loaded goods and category; this needs jingJiaDetailEntity
		// to be loaded.
		if (resultCode == modify_key) {
			Intent modify_intent = new Intent(this, AddJingJiaActivity.class);
			modify_intent.putExtra("IS_MODIFY",
					jingJiaDetailEntity.getGoods());
			modify_intent.putExtra(JingJiaFragment.JINGJIA_CAT_KEY,
					jingJiaDetailEntity.getCategory());
			startActivity(modify_intent);
		}
		if (resultCode == delete_key) {
			// The confirm dialog is created once and shown again on later delete results; only the
			// positive button deletes.
			if (userBlackDialog == null) {
				userBlackDialog = new CustomDialog(this,
						new CustomDialogListener() {

							@Override
							public void onDialogClosed(int closeType) {
								switch (closeType) {
								case CustomDialogListener.BUTTON_POSITIVE:
									doDelet(jingJiaDetailEntity.getGoods()
											.getId());
									break;
								default:
									break;
								}
							}
						});
				userBlackDialog.setCustomMessage("确定要删除晒物吗?");
				userBlackDialog.setCancelable(true);
				userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
			}
			if (userBlackDialog != null) {
				userBlackDialog.show();
			}
		}

	}

	/**
	 * The split picture URLs from the last detail load; the grid click handler passes this array
	 * to the browser.
	 */
	String[] urls = null;

	/**
	 * Deletes the item by goods id; on stat 200 it closes this screen, otherwise it shows the
	 * server's message.
	 */
	private void doDelet(String shaiwuId) {
		RequestInformation request = new RequestInformation(
				"http://api.mall.example/sale/del?id=" + encodeParam(shaiwuId), "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("\"删除\"" + "成功");
						finish();
					} else {
						Utils.showMessage(callback.getMsg());
					}

				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	@Override
	public void onRefresh(final int mode) {
		// currPage is tracked per mode, but the request below sends only the item id.
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;
		// The list shows the item's comments, which come whole with its detail.
		StringBuilder url = new StringBuilder("http://api.mall.example/sale/detail?id=").append(encodeParam(JingJiaId));
		Log.d("big", url.toString());
		RequestInformation request = new RequestInformation(url.toString(), "GET");
		request.setCallback(new JsonCallback<JingJiaDetailEntity>() {

			@Override
			public void onCallback(JingJiaDetailEntity callback) {
				if (callback == null) {
					--currPage;
					// A null response hides the list and ends the refresh without changing the
					// rows.
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
					stopProgressDialog();
					return;
				}
				if (callback.getStat() == 200) {
					home_listview.setVisibility(View.VISIBLE);
					if (mode == PullToRefreshView.MODE_RELOAD) {
						entities.clear();
					}
					// A reload shows every comment, a load-more adds those past the shown rows.
					ArrayList<CommentEntity> comments = callback.getComment();
					if (comments != null) {
						// Appends only the comments past the rows already shown. With 5 shown and
						// 8 returned, it adds subList(5, 8), which is 3 rows. After a reload
						// cleared the list, min(0, 8) is 0, so all 8 are added. With 3 returned
						// and 5 shown, min gives 3 and nothing is added.
						entities.addAll(comments.subList(Math.min(entities.size(), comments.size()), comments.size()));
					}
					listAdapter.setEntities(entities);
					listAdapter.notifyDataSetChanged();
					if (mode == PullToRefreshView.MODE_RELOAD && entities.size() > 0) {
						home_listview.setSelection(0);
					}
					home_listview.onRefreshComplete(mode, true);
				} else {
					--currPage;
					home_listview.onRefreshComplete(mode, true);
				}
				stopProgressDialog();
			}

			@Override
			public void onFailure(AppException exception) {
				--currPage;
				// A failed reload empties the list; a failed load-more keeps the existing rows.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					listAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				stopProgressDialog();
			}
		}.setReturnType(JingJiaDetailEntity.class));
		request.execute();
	}
}
