/*
 * Shows one forum post with its comment list. Each onResume fetches the post by the id from the
 * launching Intent. The response fills a header view above the list with the author, text,
 * pictures, price, share, like and buy controls, and replaces the comments below it. The comment
 * list, the header view and the last loaded post entity are shared state: the like, delete and
 * edit paths read the stored entity, so they need a detail load with stat 200 to have happened
 * first. Sending a reply refetches the whole detail, and pull-to-refresh calls the same detail
 * endpoint but appends only comments beyond those already shown. Edit and delete choices come back
 * through onActivityResult as result codes 1 and 2.
 */
package com.welvivel.bangmamatao.secondhand.detail;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Trace;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.secondhand.detail.adapter.SecondHandDetailAdapter;
import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.secondhand.detail.entity.SecondHandDetailEntity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.tagview.DragViewUtils;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SecondHandDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener 


{
	private SecondHandDetailAdapter listAdapter;
	
	private CustomProgressDialog progressDialog = null;
	private PullToRefreshView home_listview;
	/**
	 * Same list instance is handed to the adapter in initListViews, so callers change it in place
	 * with clear and addAll and then call notifyDataSetChanged, rather than giving the adapter a
	 * new list.
	 */
	private ArrayList<CommentEntity> entities;
	/**
	 * Page counter: reset to 1 on a reload, raised by one on a load-more and lowered again when
	 * that request fails or gets a non-200 stat, e.g. 3 becomes 4 and falls back to 3; no request
	 * URL in this class uses it.
	 */
	private int currPage = 1;
	/**
	 * Last post received with stat 200; null until then, and read later by the header click
	 * listeners, doLikeTask and onActivityResult.
	 */
	private SecondHandDetailEntity secondHandDetailEntity;
	/**
	 * Header row inflated once and added above the comments; each detail load finds its child
	 * views again and overwrites them instead of inflating a new header.
	 */
	private View listHeadView;
	private TextView tv_edit;
	/**
	 * Intent extra key under which onItemClick passes the tapped CommentEntity to the reply
	 * screen.
	 */
	public static final String REPLY_ENTITY_KEY = "Reply_entity";
	
	/**
	 * Post id from the launching Intent; the reply, detail and refresh URLs are built from it,
	 * while like and delete use the loaded entity's own id.
	 */
	private String secondhandId;
	private String secondhand_bid;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_shaiwu_detail);
		
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("帖子详情");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		send_button = (Button) findViewById(R.id.btnSendMsg);
		send_button.setOnClickListener(this);
		// Read here because onResume, which runs after this setup, passes it to the first detail
		// request; a missing extra leaves it null and string concatenation puts "null" in the URL.
		secondhandId = getIntent().getStringExtra("SecondHandId");
		secondhand_bid = getIntent().getStringExtra("SecondHandBid");
		
		etSendMsg = (EditText) findViewById(R.id.etSendMsg);
	}

	@Override
	protected void initializeViews() {
		initListViews();
	}

	@Override
	protected void initializeData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the post each time the activity returns to the foreground, so coming back from
		// the edit screens or the picture browser shows current data.
		getDetailTask(secondhandId);
	}
	

	private void initListViews() {
		home_listview = (PullToRefreshView) findViewById(R.id.pull_refresh_list);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		
		// Pull-to-reload is switched off here; onRefresh still handles both reload and load-more
		// modes whenever the view calls it.
		home_listview.setRefreshAble(false);
		
		listHeadView = LayoutInflater.from(this).inflate(R.layout.forum_shaiwu_first_item, null);
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		listAdapter = new SecondHandDetailAdapter(this);
		entities = new ArrayList<CommentEntity>();
		listAdapter.setEntities(entities);
		home_listview.setAdapter(listAdapter);
		
		RelativeLayout bannerContainer = (RelativeLayout) listHeadView.findViewById(R.id.bannercontainer);
		// 积分为0时隐藏广告条
		if (BangMaMaTaoApplication.integral == 0) {
			bannerContainer.setVisibility(View.GONE);
		} else {
			bannerContainer.setVisibility(View.VISIBLE);
		}
		// The ad view is built and fetched whatever visibility was chosen above; every listener
		// callback is empty, so no ad event changes this screen.
		AdView bannerAD = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
		bannerAD.setAdListener(new AdListener() {
			
			@Override
			public void onNoAd() {
			}

			@Override
			public void onBannerClosed() {
			}

			@Override
			public void onAdReceiv() {
			}

			@Override
			public void onAdExposure() {
			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onNoAd(int arg0) {
			}
		});
		// Emptying the container first leaves exactly one ad view in it.
		bannerContainer.removeAllViews();
		bannerContainer.addView(bannerAD);
		bannerAD.fetchAd(new AdRequest());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendMsg:			
			// Sending needs a signed-in user: without one the login screen opens, a not-logged-in
			// message shows, and the typed text stays in the box unsent.
			if (BangMaMaTaoApplication.getUserInfo() == null) {
				Intent login = new Intent(this,
						LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
				return;
			}
			// verify shows its own message when it rejects, so a false result just ends the click
			// here.
			if (verify())
				doSendReply(etSendMsg.getText().toString());
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_edit:
			Intent intent = new Intent(SecondHandDetailActivity.this, SecondHandModifyDelete.class);
			// Request code 100 is never checked on return; onActivityResult acts on the result
			// code alone.
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	private EditText etSendMsg;
	private Button send_button;

	/**
	 * Accepts 2 to 40 characters inclusive, counted with String.length: "a" fails, a 40-character
	 * text passes, 41 fails. Each rejection shows a message and returns false; the text is not
	 * trimmed, so two spaces count as valid.
	 */
	private boolean verify() {
		boolean ret = false;
		if (etSendMsg.getText() == null
				|| etSendMsg.getText().toString().equals("")) {
			Utils.showMessage("你输入的内容为空");
			return ret;
		} else if (etSendMsg.getText().toString().length() < 2) {
			Utils.showMessage("请输入2个字符以上");
			return ret;
		} else if (etSendMsg.getText().toString().length() > 40) {
			Utils.showMessage("请输入40个字符以内");
			return ret;
		} else {
			ret = true;
		}
		return ret;
	}

	private void startProgressDialog() {
		// The dialog is created lazily; stopProgressDialog dismisses it and nulls the field, so
		// the next start builds a fresh one.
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
	
	private void doSendReply(String content) {
		
		String memo;
		// URLEncoder percent-escapes the text as UTF-8 and writes spaces as '+', e.g. "hi there"
		// becomes "hi+there"; if the encoding were refused, the raw text would be sent as memo.
		try {
			memo = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			memo = content;
		}
		String url = "http://phone.shop.example/bbs/comment?id=" + secondhandId
				+ "&memo=" + memo;
		// The encoded memo no longer holds spaces, so this replacement only reaches spaces in the
		// id part of the URL.
		url = url.replaceAll(" ", "%20");
		RequestInformation request = new RequestInformation(url,
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if (callback != null) {
					// On stat 200 the detail is refetched to pick up the new comment, the input
					// box is cleared, the list scrolls down and the reply task is reported to
					// CheckInActivity; other stats show the server message.
					if (callback.getStat() == 200) {
						Utils.showMessage("\"评论\"成功");
						getDetailTask(secondhandId);
						etSendMsg.setText("");
						// Runs on the comments already loaded, before the refetch answers, so it
						// jumps to the last comment that was shown before the reply.
						toTheEndOfListView();
						
						CheckInActivity.postTask(CheckInActivity.task_reply);


					} else {

						Utils.showMessage(callback.getMsg());

					}
				}
			}

			@Override
			public void onFailure(AppException error) {

				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		
		request.execute();
	}

	private void toTheEndOfListView() {
		// Selects the last comment row, e.g. position 4 for five comments; an empty list leaves
		// the selection alone.
		int size = entities.size();
		if (entities.size() > 0) {
			int position = size - 1;
			home_listview.setSelection(position);
		}
	}
	
	private void getDetailTask(String id) {
		RequestInformation request = new RequestInformation("http://phone.shop.example/bbs/detail?id=" + id,
				"GET");
		request.setCallback(new JsonCallback<SecondHandDetailEntity>() {

			@Override
			public void onCallback(SecondHandDetailEntity callback) {
				// A null response changes nothing on screen and leaves the progress dialog as it
				// is; only stat 200 fills the header and list.
				if (callback != null) {
					if (callback.getStat() == 200) {
						// 获取全部数据成功
						Trace.d("广点通");
						secondHandDetailEntity = callback;
						
						// 验证是否用户所发
						if (BangMaMaTaoApplication.getUserInfo() != null
								&& BangMaMaTaoApplication.getUserInfo().getUid() != null
								&& BangMaMaTaoApplication
										.getUserInfo()
										.getUid()
										.equals(secondHandDetailEntity.getDetail()
												.getUid())) {
							// The edit button appears only when the signed-in user's uid equals
							// the post's uid; the null checks before equals keep a logged-out user
							// or missing uid from reaching the comparison.
							tv_edit.setVisibility(View.VISIBLE);
						}
						
						TextView tv_nickname = (TextView) listHeadView.findViewById(R.id.tv_nickname);
						tv_nickname.setText(callback.getDetail().getNickname());
						TextView tv_time = (TextView) listHeadView.findViewById(R.id.tv_time);
						tv_time.setText(callback.getDetail().getAdd_time());
						TextView tv_title = (TextView) listHeadView.findViewById(R.id.tv_title);
						tv_title.setText(callback.getDetail().getTitle());
						TextView tv_content = (TextView) listHeadView.findViewById(R.id.tv_content);
						tv_content.setText(callback.getDetail().getMemo());
						RoundImageView forum_review_avatar = (RoundImageView) listHeadView.findViewById(R.id.forum_review_avatar);
						
						ImageLoader.getInstance().displayImage(callback.getDetail().getFace(), forum_review_avatar, BangMaMaTaoApplication.getGlobalImgOptions());
						
						
						LinearLayout imageviews_layout = (LinearLayout) listHeadView.findViewById(R.id.imageviews_layout);
						
						// Old pictures are removed first because this runs on every onResume, and
						// repeated loads would otherwise stack duplicate images in the header.
						imageviews_layout.removeAllViews();
				
						String pic_url = callback.getDetail().getPics();
						// Pics is a comma-separated URL string, e.g. "a.jpg,b.jpg" gives two
						// entries; the array is final so the click listeners below can keep it.
						final String[] pic_urls = pic_url.split(",");
						
						
						int count = 0;
						for(String url : pic_urls) {
							// Final copy of the loop position, so each picture's listener opens
							// the browser at its own picture: tapping the second of two passes
							// index 1 with the full list.
							final int index = count;
							++count;
							
							View rl = getLayoutInflater().inflate(R.layout.shaiwu_detail_imageview, null);
							ImageView imageView = (ImageView) rl.findViewById(R.id.content_image);
							
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(SecondHandDetailActivity.this, PicBrowseActivity.class);
									intent.putExtra("INTENT_BROWSE_POS_KEY", index);
									intent.putExtra("INTENT_BROWSE_LST_KEY", pic_urls);
									
									startActivity(intent);
								}
							});
							
							LinearLayout.LayoutParams params;
							params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 10, 0, 10);
							
							ImageLoader.getInstance().displayImage(url, imageView, BangMaMaTaoApplication.getGlobalImgOptions());
							
							imageviews_layout.addView(rl, params);
							
							// The image height is set from the first value returned by
							// DragViewUtils.getScreenSize minus 90; only the height of the
							// inflated image's params changes, the width stays as the layout gives
							// it.
							int[] screenSize = DragViewUtils.getScreenSize(SecondHandDetailActivity.this);
							ViewGroup.LayoutParams lp = imageView.getLayoutParams();
							lp.height = screenSize[0] - 90;
							imageView.setLayoutParams(lp);
						}
						
						// Bid "200" marks a post with a price and a store: its price row and share
						// and buy buttons are shown, while other bids hide them; onActivityResult
						// picks the edit screen by the same test.
						if(callback.getDetail().getBid().equals("200")){
							listHeadView.findViewById(R.id.price_and_channel).setVisibility(View.VISIBLE);
							listHeadView.findViewById(R.id.save_and_buy_bt).setVisibility(View.VISIBLE);
						}else{
							listHeadView.findViewById(R.id.price_and_channel).setVisibility(View.GONE);
							listHeadView.findViewById(R.id.save_and_buy_bt).setVisibility(View.GONE);
						}
						
						TextView tv_price = (TextView) listHeadView.findViewById(R.id.tv_price);
						tv_price.setText(callback.getDetail().getPrice());
						TextView tv_mall_name = (TextView) listHeadView.findViewById(R.id.tv_mall_name);
						tv_mall_name.setText(callback.getDetail().getChannel());
						Button share_button = (Button) listHeadView.findViewById(R.id.save_button);
						share_button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Shares the post URL and title with the first picture as image,
								// or null when the array is empty; the entity is read at tap time,
								// so the latest loaded post is used.
								UMengShareHelper.getInstance().doUmeng(SecondHandDetailActivity.this,secondHandDetailEntity.getDetail().getUrl(),pic_urls.length > 0 ? pic_urls[0] : null,secondHandDetailEntity.getDetail().getTitle());
								
							}
						});
						Button buy_button = (Button) listHeadView.findViewById(R.id.buy_button);
						buy_button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(SecondHandDetailActivity.this,WebViewActivity.class);
								intent.putExtra("back_home", false);
								intent.putExtra("input_url", secondHandDetailEntity.getDetail().getUrl());
								intent.putExtra("actity_name","商品详情");
								startActivity(intent);
							}
						});
						//晒吾，展展，评论数控制
						LinearLayout share_and_zhan = (LinearLayout) listHeadView.findViewById(R.id.share_and_zhan);
						share_and_zhan.setVisibility(View.VISIBLE);
						ImageView iv_share = (ImageView) listHeadView.findViewById(R.id.iv_share);
						iv_share.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								if(pic_urls.length > 0){
									// Shares a fixed download page with the post text, using the
									// first picture or, when there is none, a fixed image URL.
									UMengShareHelper.getInstance().doUmeng(SecondHandDetailActivity.this,"http://www.shop.example/download?name=zhangsan&age=26",pic_urls[0],secondHandDetailEntity.getDetail().getMemo());
								}else{
									UMengShareHelper.getInstance().doUmeng(SecondHandDetailActivity.this,"http://www.shop.example/download?name=zhangsan&age=26","http://www.shop.example/img/erweima.png",secondHandDetailEntity.getDetail().getMemo());
								}
								
							}
						});
						ImageView iv_zhang = (ImageView) listHeadView.findViewById(R.id.iv_zhang);
						
						boolean is_like = secondHandDetailEntity.getDetail().isIs_like();
						
						// When the user already liked the post, only the pressed icon is set and
						// this pass attaches no listener to it.
						if(is_like){
							iv_zhang.setImageResource(R.drawable.guangchang_zhan_press);
						}else {
							iv_zhang.setImageResource(R.drawable.guangchang_zhan);
							iv_zhang.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									doLikeTask(secondHandDetailEntity.getDetail().getId());
								}
							});
						}
						TextView tv_zhangshu = (TextView) listHeadView.findViewById(R.id.tv_zhangshu);
						// Like and comment counts arrive as strings and are shown as they are.
						tv_zhangshu.setText(secondHandDetailEntity.getDetail().getLike_nums());
						TextView tv_pinglun = (TextView) listHeadView.findViewById(R.id.tv_pinglun);
						tv_pinglun.setText(secondHandDetailEntity.getDetail().getComm_total());
						
						View ly_zhan_name = listHeadView.findViewById(R.id.ly_zhan_name);
						
						TextView tv_zhang_name = (TextView) listHeadView.findViewById(R.id.tv_zhang_name);
						// The liker-names row shows only for a non-null, non-empty like_name;
						// otherwise the whole row is hidden.
						if(secondHandDetailEntity.getDetail().getLike_name() != null && !secondHandDetailEntity.getDetail().getLike_name().equals(""))
						{
							ly_zhan_name.setVisibility(View.VISIBLE);
							tv_zhang_name.setVisibility(View.VISIBLE);
							tv_zhang_name.setText(secondHandDetailEntity.getDetail().getLike_name());
						}else{
							ly_zhan_name.setVisibility(View.GONE);
						}
						
						
						// Comments from the detail replace the list contents; a null comment list
						// leaves the list empty.
						ArrayList<CommentEntity> commentEntities = callback.getComment();
						entities.clear();
						if (commentEntities != null) {
							entities.addAll(commentEntities);
						}
						listAdapter.notifyDataSetChanged();
					} else {
						//获取评论数据失败
						Utils.showMessage(callback.getMsg());
					}
					// The dialog is dismissed after any non-null response, whether its stat was
					// 200 or not.
					stopProgressDialog();
				}
			}
			
			@Override
			public void onFailure(AppException error) {
				//获取评论数据失败
				Utils.showMessage("获取网络数据失败");
				stopProgressDialog();
			}
		}.setReturnType(SecondHandDetailEntity.class));
		request.execute();
	}
	
	private void doLikeTask(String id) {
		RequestInformation request = new RequestInformation("http://phone.shop.example/bbs/like?id=" + id,
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("\"点赞\"成功");
						// 点赞成功，对数字进行+1操作，更新UI
						String like = secondHandDetailEntity.getDetail().getLike_nums();
						// like_nums must hold a decimal integer string: "12" becomes "13" and is
						// written back to the entity, so the shown count and stored count agree
						// without a refetch.
						int like_i = Integer.parseInt(like);
						++like_i;
						secondHandDetailEntity.getDetail().setLike_nums(like_i+"");
						// Setting is_like means the next detail fill also shows the pressed icon
						// and attaches no like listener.
						secondHandDetailEntity.getDetail().setIs_like(true);
						TextView tv_zhangshu = (TextView) listHeadView.findViewById(R.id.tv_zhangshu);
						tv_zhangshu.setText(secondHandDetailEntity.getDetail().getLike_nums());
						ImageView iv_zhang = (ImageView) findViewById(R.id.iv_zhang);
						iv_zhang.setImageResource(R.drawable.guangchang_zhan_press);
						
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException error) {
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SecondHandReplyDetailActivity.class);
		// Items are read through the parent's adapter; only entries with a non-null, non-empty id
		// open the reply screen, and anything else, null included, is ignored.
		CommentEntity entity = (CommentEntity) parent.getAdapter().getItem(position);
		if(entity != null && entity.getId() != null && !entity.getId().equals("")){
			intent.putExtra(REPLY_ENTITY_KEY, entity);
			startActivity(intent);
		}
	}
		
	public static final int modify_key = 1;
	public static final int delete_key = 2;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 opens an edit screen with the loaded post, choosing between the two by the
		// same bid "200" test used for the header; this needs secondHandDetailEntity to be loaded.
		if (resultCode == modify_key) {
			if(secondHandDetailEntity.getDetail().getBid().equals("200")){
				Intent modify_intent = new Intent(this,AddBaoLiaoActivity.class);
				modify_intent.putExtra("IS_MODIFY", secondHandDetailEntity.getDetail());
				startActivity(modify_intent);
			}else{
				Intent modify_intent = new Intent(this,AddSecondHandActivity.class);
				modify_intent.putExtra("IS_MODIFY", secondHandDetailEntity.getDetail());
				startActivity(modify_intent);
			}
			
		}
		
		if (resultCode == delete_key) {
			/**弹出对话框(圆角)*/
			if(userBlackDialog == null) {
				userBlackDialog = new CustomDialog(this, new CustomDialogListener() {

					@Override
					public void onDialogClosed(int closeType) {
						switch(closeType) {
							case CustomDialogListener.BUTTON_POSITIVE:
								doDelet(secondHandDetailEntity.getDetail().getId());
								//确定执行删除操作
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

			if(userBlackDialog != null) {
				userBlackDialog.show();
			}
		}
	}
	
	private CustomDialog userBlackDialog;
	/**
	 * Deletes the post by id and finishes the activity on stat 200; any other stat shows the
	 * server message and the screen stays open.
	 */
	private void doDelet(String shaiwuId) {
		RequestInformation request = new RequestInformation("http://phone.shop.example/bbs/del?id=" + shaiwuId,
				"GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("\"删除\"成功");
						finish();						
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException error) {

				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		
		request.execute();
	}
	
	@Override
	public void onRefresh(final int mode) {
		// MODE_RELOAD starts again at page 1; any other mode counts as a load-more.
		currPage = (mode == PullToRefreshView.MODE_RELOAD) ? 1 : currPage + 1;
		// The list shows the post's comments, which come whole with its detail.
		String url = "http://phone.shop.example/bbs/detail?id=" + secondhandId;
		Log.d("big", url);
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<SecondHandDetailEntity>() {
			@Override
			public void onCallback(SecondHandDetailEntity callback) {
				// A null response undoes the page step and hides the list entirely.
				if(callback == null){
					currPage--;
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
					stopProgressDialog();
				}else{
					if (callback.getStat() == 200) {
						home_listview.setVisibility(View.VISIBLE);
						if(mode == PullToRefreshView.MODE_RELOAD){
							entities.clear();
						}
						// A reload shows every comment, a load-more adds those past the shown rows.
						ArrayList<CommentEntity> comments = callback.getComment();
						if (comments != null) {
							// A reload has just cleared the list, so every comment is added; a
							// load-more adds only the tail past the rows shown. Example: 5 rows
							// and 8 comments adds indexes 5 to 7, while 5 rows and 3 comments
							// gives subList(3, 3) and adds nothing.
							entities.addAll(comments.subList(Math.min(entities.size(), comments.size()), comments.size()));
						}
						listAdapter.setEntities(entities);
						listAdapter.notifyDataSetChanged();
						
						// After a reload that produced rows, the list jumps back to the top.
						if (mode == PullToRefreshView.MODE_RELOAD && entities.size() > 0) {
							home_listview.setSelection(0);
						}
						home_listview.onRefreshComplete(mode, true);
					}else{
						currPage--;
						home_listview.onRefreshComplete(mode, true);
					}
					stopProgressDialog();	
				}
			}
			@Override
			public void onFailure(AppException error) {
				// The page step is undone; a failed reload also empties the list, while a failed
				// load-more keeps what is already shown.
				currPage--;
				if(mode == PullToRefreshView.MODE_RELOAD){
					entities.clear();
					listAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				stopProgressDialog();
			}
		}.setReturnType(SecondHandDetailEntity.class));
		request.execute();

	}

}
