/*
 * Shows one post's detail screen: the post id comes from the launching intent, and the detail is
 * fetched on every resume. Each successful fetch fills a list header with the post, its pictures,
 * share and buy buttons, and replaces the comment list below it. A logged-in user can post a
 * comment of 2 to 40 characters, which triggers a re-fetch. The post's owner gets an edit control
 * that opens a chooser, and the chooser's result code leads to the modify screen or to a confirmed
 * delete. The share, buy, modify and delete paths all read the entity stored by the last
 * successful fetch.
 */
package com.welvivel.bangmamatao.shaiwu.detail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.shaiwu.detail.adapter.ShaiWudetailAdapter;
import com.welvivel.bangmamatao.shaiwu.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.shaiwu.detail.entity.ShaiWuDetailEntity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.specialsell.entity.ProductListEntity;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 晒物详情
 */
public class ShaiWuDetailActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshView.OnRefreshListener,AdapterView.OnItemClickListener {
	
	/**
	 * Read from the "ShaiWuId" extra and used by the detail and comment requests; if the extra is
	 * absent it stays null, and encodeParam then sends the text "null".
	 */
	private String shaiwuId;
	private CustomProgressDialog progressDialog = null;
	private PullToRefreshView home_listview;
	
	private ShaiWudetailAdapter listAdapter;
	/**
	 * The same list object is handed to the adapter once, so later clear and addAll calls plus
	 * notifyDataSetChanged update the display without calling setEntities again.
	 */
	private ArrayList<CommentEntity> entities;
	/**
	 * Page counter for onRefresh: reset to 1 on reload, advanced by one otherwise, and stepped
	 * back by one when a page request fails.
	 */
	private int currPage = 1;
	
	private EditText etSendMsg;
	/**
	 * Inflated once; every successful detail fetch rewrites its child views in place instead of
	 * creating a new header.
	 */
	private View listHeadView;
	
	public static final String REPLY_ENTITY_KEY = "Reply_entity";
	
	/**
	 * Delete confirmation dialog, built on the first delete result and reused after that.
	 */
	private CustomDialog userBlackDialog;
	private TextView tv_edit;
	private Button send_button;
	/**
	 * Null until the first successful detail fetch; after that it holds the latest response for
	 * the share, buy, modify and delete actions.
	 */
	private ShaiWuDetailEntity shaiWuDetailEntity;
	/**
	 * Result codes, not request codes, returned by ShaiwuModifyDelete and compared in
	 * onActivityResult.
	 */
	public static final int modify_key = 1;
	public static final int delete_key = 2;
	
	@Override
	protected void setContentView() {
	   setContentView(R.layout.activity_shaiwu_detail);  
	   
	   RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	   rl_back.setOnClickListener(this);
       TextView tv_title = (TextView) findViewById(R.id.tv_title);
       tv_title.setText("爆料详情");
       
       tv_edit = (TextView) findViewById(R.id.tv_edit);
       tv_edit.setOnClickListener(this);
       
       send_button = (Button) findViewById(R.id.btnSendMsg);
       send_button.setOnClickListener(this);
        
       shaiwuId = getIntent().getStringExtra("ShaiWuId");
       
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
		// Fetching on every resume means that returning from the editor, the login screen or a
		// comment thread shows current data.
		getDetailTask(shaiwuId);
	}
	
	private void initListViews(){
		home_listview = (PullToRefreshView) findViewById(R.id.pull_refresh_list);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		// Pull-to-refresh is switched off, so in practice only the detail fetch fills the list.
		home_listview.setRefreshAble(false);
		
		listHeadView = LayoutInflater.from(this).inflate(R.layout.forum_shaiwu_first_item_biaoliao,null);
		
		home_listview.addHeaderView(listHeadView);
		home_listview.setHeaderDividersEnabled(false);
		
		listAdapter = new ShaiWudetailAdapter(this);
		entities = new ArrayList<CommentEntity>();
		listAdapter.setEntities(entities);
		
		home_listview.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendMsg:
			// Without a logged-in user the login screen opens and the typed text stays in the
			// input box.
			if(BangMaMaTaoApplication.getUserInfo() == null){
				Intent login = new Intent(ShaiWuDetailActivity.this, LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
			}else{
				if(verify()){
					doSendReply(etSendMsg.getText().toString());
				}
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_edit:
			// onActivityResult branches only on the result code, so request code 100 is not
			// checked there.
			Intent intent = new Intent(ShaiWuDetailActivity.this,ShaiwuModifyDelete.class);
			startActivityForResult(intent,100);
			break;
		default:
			break;
		}
	}
	
	private boolean verify() {
		boolean verify = false;
		// Checks run in order: empty, then under 2, then over 40, using String.length (UTF-16
		// units). For example, one character is rejected, 2 to 40 pass, and 41 are rejected.
		if(etSendMsg.getText() == null || etSendMsg.getText().toString().equals("")){
			Utils.showMessage("你输入的内容为空");
		}else{
			if(etSendMsg.getText().toString().length() < 2){
				Utils.showMessage("请输入2个字符以上");
			}else if(etSendMsg.getText().toString().length() > 40){
				Utils.showMessage("请输入40个字符以内");
			}else{
				verify = true;
			}
		}
		return verify;
	}
	
	private void startProgressDialog() {
		// The dialog is created only when none exists; stopProgressDialog clears the field, so the
		// next call builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Nulling the field makes repeated stop calls harmless, and every callback here calls
			// it.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 开始发送留言
	 */
	private void doSendReply(String content) {
		// Both the post id and the comment text are URL-encoded into the query string of a GET
		// request.
		RequestInformation request = new RequestInformation("http://api.shop.example/bask/comment?id="+encodeParam(shaiwuId)+"&memo="+encodeParam(content),"GET");
		request.setCallback(new JsonCallback<BaseEntity>(){

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if(callback != null){
					int status = callback.getStat();
					// On status 200 the detail is re-fetched to show the new comment and the input
					// is cleared. The scroll runs at once, against the comments held before the
					// re-fetch returns.
					if(status == 200){
						Utils.showMessage("\"评论\"成功");
						getDetailTask(shaiwuId);
						etSendMsg.setText("");
						toTheEndOfListView();
					}else{
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
	
	private static String encodeParam(String value) {
		// String.valueOf turns null into the text "null" instead of throwing. Encoding "a b&c"
		// gives "a+b%26c". The catch returns the raw text, but Java requires every platform to
		// support UTF-8.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	private void toTheEndOfListView(){
		// With no comments there is nothing to select, so the list is left where it is.
		if(entities.size() > 0){
			home_listview.setSelection(entities.size() - 1);
		}
	}

	/**
	 * 获取详情数据
	 */
	private void getDetailTask(String id) {
		RequestInformation request = new RequestInformation("http://api.shop.example/bask/detail?id="+encodeParam(id),"GET");
		request.setCallback(new JsonCallback<ShaiWuDetailEntity>(){

			@Override
			public void onCallback(ShaiWuDetailEntity callback) {
				// A null response changes nothing on screen and skips stopProgressDialog.
				if(callback != null){
					int status = callback.getStat();
					if(status == 200){
						shaiWuDetailEntity = callback;
						// The edit control appears only when the logged-in uid equals the post's
						// uid; nothing here hides it again.
						if(BangMaMaTaoApplication.getUserInfo() != null){
							if(BangMaMaTaoApplication.getUserInfo().getUid().equals(shaiWuDetailEntity.getDetail().getUid())){
								tv_edit.setVisibility(View.VISIBLE);
							}
						}
						final TextView tv_nickname = (TextView) listHeadView.findViewById(R.id.tv_nickname);
						tv_nickname.setText(callback.getDetail().getNickname());
						final TextView tv_time = (TextView) listHeadView.findViewById(R.id.tv_time);
						tv_time.setText(callback.getDetail().getAdd_time());
						final TextView tv_title = (TextView) listHeadView.findViewById(R.id.tv_title);
						tv_title.setText(callback.getDetail().getTitle());
						final TextView tv_content = (TextView) listHeadView.findViewById(R.id.tv_content);
						tv_content.setText(callback.getDetail().getMemo());
						
						RoundImageView forum_review_avatar = (RoundImageView) listHeadView.findViewById(R.id.forum_review_avatar);
						ImageLoader.getInstance().displayImage(callback.getDetail().getFace(), forum_review_avatar,BangMaMaTaoApplication.getGlobalImgOptions());
						
						LinearLayout imageviews_layout = (LinearLayout) listHeadView.findViewById(R.id.imageviews_layout);
						// Clearing first stops the repeated fetches on each resume from stacking
						// duplicate image views.
						imageviews_layout.removeAllViews();
						 String pic_url = callback.getDetail().getPics();
						 // A comma-separated list such as "a.jpg,b.jpg" gives two views with
						 // indexes 0 and 1. An empty string still gives one entry, an empty URL.
						 final String[] pic_urls = pic_url.split(",");
						 int count = 0;
						 for (String url : pic_urls) {
							 // Each click listener keeps its own index, so the picture browser
							 // opens at the tapped image and receives the whole URL array.
							 final int index = count++;
							 View rl = getLayoutInflater().inflate(
							                     R.layout.shaiwu_detail_imageview, null);
							 ImageView imageView = (ImageView) rl
							                     .findViewById(R.id.content_image);
							 
							 
							 imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ShaiWuDetailActivity.this,
											PicBrowseActivity.class);
							                         intent.putExtra(
							                                 "INTENT_BROWSE_POS_KEY", index);
							                         intent.putExtra(
							                                 "INTENT_BROWSE_LST_KEY",
							                                 pic_urls);
							                         startActivity(intent);
								}
							});
							                 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							                         LinearLayout.LayoutParams.WRAP_CONTENT,
							                         LinearLayout.LayoutParams.WRAP_CONTENT);
							                 // setMargins takes pixels, so this is 10 px above and
							                 // below each image.
							                 params.setMargins(0, 10, 0, 10);
							                 imageviews_layout.addView(rl,params);
							                 ImageLoader.getInstance().displayImage(url,imageView,
							                         BangMaMaTaoApplication.getGlobalImgOptions());
							             }
						
						TextView tv_price = (TextView) listHeadView.findViewById(R.id.tv_price);
						tv_price.setText(callback.getDetail().getPrice());
						TextView tv_mall_name = (TextView) listHeadView.findViewById(R.id.tv_mall_name);
						tv_mall_name.setText(callback.getDetail().getChannel());
						
						Button share_button = (Button) listHeadView.findViewById(R.id.share_button);
						share_button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The first picture is the share thumbnail; split always returns
								// at least one element, so index 0 exists.
								UMengShareHelper.getInstance().doUmeng(ShaiWuDetailActivity.this, shaiWuDetailEntity.getDetail().getUrl(), pic_urls[0], shaiWuDetailEntity.getDetail().getTitle());
							}
						});
						Button buy_button = (Button) listHeadView.findViewById(R.id.buy_button);
						buy_button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ShaiWuDetailActivity.this,WebViewActivity.class);
								intent.putExtra("back_home", false);
								intent.putExtra("input_url", shaiWuDetailEntity.getDetail().getUrl());
								intent.putExtra("actity_name", "商品详情");
			                	startActivity(intent);
							}
						});
						// Comments replace the old list rather than being appended, and a null
						// comment list leaves it empty.
						ArrayList<CommentEntity> commentEntities = callback.getComment();
						entities.clear();
						if(commentEntities != null){
							entities.addAll(commentEntities);
						}
						listAdapter.notifyDataSetChanged();
					}else{
						Utils.showMessage(callback.getMsg());
					}
					// Runs for both a success and an error status, so the dialog closes in either
					// case.
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
				stopProgressDialog();
			}
		}.setReturnType(ShaiWuDetailEntity.class));
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ShaiWuDetailActivity.this,ShaiWuReplyDetailActivity.class);
		CommentEntity entity = (CommentEntity) parent.getAdapter().getItem(position);
		// Items that are null or have a missing or empty id are ignored, so such taps open
		// nothing.
		if(entity != null && entity.getId() != null && !entity.getId().equals("")){
			intent.putExtra(REPLY_ENTITY_KEY, entity);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == modify_key){
			Intent modify_intent = new Intent(ShaiWuDetailActivity.this,AddBaoLiaoActivity.class);
			// The whole detail object is passed under "IS_MODIFY" for the editor to prefill; this
			// needs a successful fetch, which is also what makes the edit control visible.
			modify_intent.putExtra("IS_MODIFY", shaiWuDetailEntity.getDetail());
			startActivity(modify_intent);
		}
		if(resultCode == delete_key){
			if(userBlackDialog == null){
				userBlackDialog = new CustomDialog(this, new CustomDialogListener() {
					
					@Override
					public void onDialogClosed(int closeType) {
						switch (closeType) {
						// Only the positive button deletes; every other way of closing the dialog
						// does nothing.
						case CustomDialogListener.BUTTON_POSITIVE:
							doDelet(shaiWuDetailEntity.getDetail().getId());
							break;
						default:
							break;
						}
					}
				});
				userBlackDialog.setCustomMessage("确定要删除爆料吗?");
				userBlackDialog.setCancelable(true);
				userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
			}
			if(userBlackDialog != null){
				userBlackDialog.show();
			}
		}
	}
	
	/**
	 * 删除
	 */
	private void doDelet(String id) {
		RequestInformation request = new RequestInformation("http://api.shop.example/bask/del?id="+encodeParam(id),"GET");
		request.setCallback(new JsonCallback<BaseEntity>(){

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if(callback != null){
					int status = callback.getStat();
					if(status == 200){
						Utils.showMessage("\"删除\"成功");
						// On a successful delete the screen closes, because the post it shows no
						// longer exists.
						finish();
					}else{
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	

	@Override
	public void onRefresh(final int mode) {
		// For example, with currPage 3 a reload sets it to 1 and any other mode sets it to 4; a
		// failed request then steps it back to 3.
		currPage = mode == PullToRefreshView.MODE_RELOAD?1:currPage + 1;
		// no list address is set here
		StringBuilder url = null;
		RequestInformation request = new RequestInformation(url.toString(),"GET");
		request.setCallback(new JsonCallback<ProductListEntity>(){

			@Override
			public void onCallback(ProductListEntity callback) {
				if(callback == null){
			    	// A null response undoes the page advance and hides the list.
			    	currPage--;
			    	home_listview.setVisibility(View.GONE);
			    	home_listview.onRefreshComplete(mode, true);
			    }else{	
					if(callback.getStat() == 200){
						if(mode == PullToRefreshView.MODE_RELOAD){
							// Only a reload clears the existing entries before the adapter is
							// reset; other modes keep them.
							entities.clear();
						}
					    if(callback.getGoods()!=null){
					    	callback.getGoods();
					    }
					    listAdapter.setEntities(entities);
						if(entities.size() > 0){
							home_listview.setSelection(0);
						}
						home_listview.onRefreshComplete(mode, true);
					}else{
						// A status other than 200 undoes the page advance but keeps the current
						// entries.
						currPage--;
						home_listview.onRefreshComplete(mode, true);
					}
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(AppException e) {
				currPage--;
				// A request failure both undoes the page advance and clears the entries.
				entities.clear();
				home_listview.onRefreshComplete(mode, true);
				stopProgressDialog();
			}
		}.setReturnType(ProductListEntity.class));
		request.execute();
	}
}
