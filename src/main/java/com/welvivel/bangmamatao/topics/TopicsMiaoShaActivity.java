/*
 * Shows a paged list of timed-sale items for one topic, using the topic id and title passed in the
 * launching Intent. setContentView builds the views and both adapters. onRefresh then fetches a
 * page as JSON, copies each web item into a MiaoShaEntity in the shared entities list, and
 * notifies whichever adapter the stored "wifi_state" preference selects. Both adapters hold the
 * same list, so the picture checkbox can swap adapters without a new request. currPage moves
 * forward before each request and steps back when that request fails.
 */
package com.welvivel.bangmamatao.topics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.haitao.MiaoShaListView;
import com.welvivel.bangmamatao.haitao.adapter.HaiTaoMiaoShaAdapter;
import com.welvivel.bangmamatao.haitao.adapter.MiaoShaBigPicListAdapter;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaEntity;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaListEntity;
import com.welvivel.bangmamatao.haitao.entity.WebMiaoshaEntity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 专题页
 */
@SuppressLint("ValidFragment")
public class TopicsMiaoShaActivity extends BaseFragmentActivity implements
		View.OnClickListener,PullToRefreshViewWithDismiss.OnRefreshListener,AdapterView.OnItemClickListener {
	/**
	 * setContentView assigns this before calling initListViews, which looks up scroll_layout, the
	 * checkbox and the back-top button through this field rather than its root parameter.
	 */
	private View view;
	private MiaoShaListView home_listview;
	/**
	 * Only one of the two adapters is on the list at a time; changeAdapter picks it from the
	 * "wifi_state" preference.
	 */
	private HaiTaoMiaoShaAdapter smallPicListAdapter;
	private MiaoShaBigPicListAdapter bigPicListAdapter;
	private CustomProgressDialog progressDialog = null;
	private CheckBox wifi_checkbox;

	private View listFooterView;

	/**
	 * Backs both adapters: a reload clears it before adding page 1, and a load-more appends to it.
	 */
	private ArrayList<MiaoShaEntity> entities;

	/**
	 * One-based page number sent in the request URL.
	 */
	private int currPage = 1;

	private TextView msgInfoTv;
	private String topics_id;
	
	@Override
	protected void setContentView() {
		view = getLayoutInflater().inflate(R.layout.activity_topics_miaosha,
				null);
		setContentView(view);
		topics_id = getIntent().getStringExtra(SpecialSellFragment.TOPICS_ID);
		RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra(SpecialSellFragment.TOPICS_NAME));
		// Must run after setContentView(view), because it looks up children of the inflated
		// layout.
		initListViews(view);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	/**
	 * Reuses a dialog that is still open; otherwise it builds a new one, because
	 * stopProgressDialog drops the reference.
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
			// Clearing the reference makes repeated stop calls harmless and makes the next start
			// build a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Views whose ids are not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.back_top:
			backTop();
			break;
		case R.id.pic_change:
			doWifiChange();
			break;
		case R.id.rl_back:
			this.finish();
			break;
		}
	}

	private void backTop() {
		home_listview.requestFocusFromTouch();
		home_listview.setSelection(0);
	}

	private void initListViews(View root)   {
		msgInfoTv = (TextView) root.findViewById(R.id.msgInfoTv);

		home_listview = (MiaoShaListView) root
				.findViewById(R.id.pull_refresh_grid);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		listFooterView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		home_listview.addFooterView(listFooterView);
		
		bigPicListAdapter = new MiaoShaBigPicListAdapter(this);
		smallPicListAdapter = new HaiTaoMiaoShaAdapter(this);
		
		entities = new ArrayList<MiaoShaEntity>();
		// The dialog started at the end of this method is dismissed only from the onRefresh
		// callbacks.
		home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);

		// Attaches an adapter while entities is still empty, so the list shows nothing until the
		// first page arrives.
		changeAdapter();

		View scroll_layout = view.findViewById(R.id.scroll_layout);
		wifi_checkbox = (CheckBox) view.findViewById(R.id.pic_change);
		wifi_checkbox.setOnClickListener(this);

		ImageButton back_top = (ImageButton) view.findViewById(R.id.back_top);
		back_top.setOnClickListener(this);

		home_listview.setScrollButton(scroll_layout);

		startProgressDialog();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// setChecked does not fire the OnClickListener, so this only mirrors the stored choice; an
		// unset preference counts as true, meaning big pictures.
		wifi_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean("wifi_state", true));
	}

	

	/**
	 * 切换显示图片状态
	 */
	private void doWifiChange() {
		// By the time onClick runs, the click has already toggled the checkbox, so isChecked is
		// the new choice.
		SharedPreferenceTool.getInstance().saveBoolean("wifi_state", wifi_checkbox.isChecked());
		
		changeAdapter();
	}

	/**
	 * 根据配置更改适配器
	 */
	private void changeAdapter() {
		if (SharedPreferenceTool.getInstance().getBoolean("wifi_state", true)) {
			bigPicListAdapter.setEntities(entities);
			home_listview.setAdapter(bigPicListAdapter);
		} else {
			smallPicListAdapter.setEntities(entities);
			home_listview.setAdapter(smallPicListAdapter);
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(TopicsMiaoShaActivity.this, WebViewActivity.class);
		// The item comes from the list's own adapter, so rows with no entity (for example the
		// footer) fail the null check and open nothing.
		MiaoShaEntity entity = (MiaoShaEntity) parent.getAdapter().getItem(position);
		
		if(entity != null && entity.getUrl() != null && !entity.getUrl().equals("")) {
			intent.putExtra("input_url", entity.getUrl());
			intent.putExtra("actity_name", "商品详情");
			intent.putExtra("back_home", false);
			startActivity(intent);
		}
		
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 0 reloads from the first page, otherwise the next page is loaded
		currPage = (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) ? 1
				: currPage + 1;

		// For example, page 2 of topic "7" requests ...?page=2&id=7.
		final String url = "https://api.shop.example/topics/miaosha?page="+currPage+"&id="+topics_id;
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<MiaoShaListEntity>() {
			
			
			@Override
			public void onCallback(MiaoShaListEntity callback) {
				// No parsed body: the page number steps back, the failure text is shown and the
				// whole list is hidden.
				if(callback == null) {//空白内容
					currPage--;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);

					home_listview.onRefreshComplete(mode, false, false);
					stopProgressDialog();
				} else {
					if(callback.getStat() == 200) {//成功
						msgInfoTv.setVisibility(View.GONE);
						home_listview.setVisibility(View.VISIBLE);
						if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
							// Clearing only on reload makes page 1 replace the old items, while
							// later pages append to them.
							entities.clear();
						} 
						if (callback.getList() != null) {
							Trace.d("currPage:" + currPage+ "callback.getList() lenght:" + callback.getList().size());

							ArrayList<WebMiaoshaEntity> webProductEntities = callback.getList();
							
							// Fields are copied one by one, and every item is marked as in an
							// active sale whatever the web data says.
							for (WebMiaoshaEntity webProductEntity : webProductEntities) {
								MiaoShaEntity productEntity = new MiaoShaEntity();
								productEntity.setId(webProductEntity.getId());
								productEntity.setIntroduce(webProductEntity.getIntroduce());
								productEntity.setMemo(webProductEntity.getMemo());
								productEntity.setMoney(webProductEntity.getMoney());
								productEntity.setOld_price(webProductEntity.getOld_price());
								productEntity.setPic(webProductEntity.getPic());
								productEntity.setPrice(webProductEntity.getPrice());
								productEntity.setTitle(webProductEntity.getTitle());
								productEntity.setUrl(webProductEntity.getUrl());
								productEntity.setSell_total(webProductEntity.getSell_total());
								productEntity.setFreeship(webProductEntity.getFreeship());
								productEntity.setChannel(webProductEntity.getChannel());
								productEntity.setExpired_time(webProductEntity.getExpired_time());
								productEntity.setIs_miaoshaing(true);
								productEntity.setStart_time(webProductEntity.getStart_time());
								productEntity.setDiscount(webProductEntity.getDiscount());
								productEntity.setWarn(webProductEntity.getWarn());
								entities.add(productEntity);
							}
						}
						// Both adapters' time maps are cleared only on reload, when the items they
						// belonged to have just been dropped.
						if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
							smallPicListAdapter.cleanTimeMap();
							bigPicListAdapter.cleanTimeMap();
						}
						// Both adapters get the updated list so that switching later shows the
						// same data; only the one on screen is notified.
						bigPicListAdapter.setEntities(entities);
						smallPicListAdapter.setEntities(entities);
						if(SharedPreferenceTool.getInstance().getBoolean("wifi_state", true)){
							bigPicListAdapter.
							  notifyDataSetChanged();
						} else {
							smallPicListAdapter.notifyDataSetChanged();
						}
						
						if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD && entities.size() > 0) {
							 home_listview.setSelection(0);
						}

						// The last argument is true for any reload, or for a load-more that
						// returned at least one item; a load-more returning an empty list passes
						// false.
						home_listview.onRefreshComplete(
								mode, true,
								(mode == PullToRefreshViewWithDismiss.MODE_RELOAD)
										|| (callback.getList() != null && callback
												.getList().size() > 0));
					} else {//返回状态错误
						// A non-200 status steps the page back and shows the server's message, but
						// unlike the null branch it leaves the list visible.
						currPage--;
						msgInfoTv.setText(callback.getMsg());
						msgInfoTv.setVisibility(View.VISIBLE);

						home_listview.onRefreshComplete(mode, true, false);
					}
					stopProgressDialog();

				}
			}
			
			@Override
			public void onFailure(AppException e) {
				// Example: a load-more from page 3 asks for 4, fails and returns to 3; a failed
				// reload leaves 0, so the next load-more asks for page 1.
				currPage--;

				// A failed reload drops every item loaded so far; a failed load-more keeps them.
				if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
					entities.clear();
					bigPicListAdapter.notifyDataSetChanged();
					smallPicListAdapter.notifyDataSetChanged();
				}

				home_listview.onRefreshComplete(mode, false, false);

				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
				stopProgressDialog();
			}
		}.setReturnType(MiaoShaListEntity.class));
		request.execute();
	}

	}
