/*
 * Shows the user's favorites as a paged pull-to-refresh list loaded from the server, and lets the
 * user select rows and delete them. onResume leaves edit mode and asks for a reload. onRefresh
 * builds the page URL, and its callback replaces or appends rows in the entities list, which is
 * the same object the adapter holds, then switches between the list and the empty view. The edit
 * button toggles checkbox mode. Item clicks in that mode flip entries in the adapter's static
 * isSelected map, and doDelete sends one delete request per selected row while removing those rows
 * locally. The select-all and delete labels always show the current selected count.
 */
package com.welvivel.bangmamatao.favor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.favor.adapter.FavListAdapter;
import com.welvivel.bangmamatao.favor.entity.FavtListEntity;
import com.welvivel.bangmamatao.favor.entity.WebProductEntity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Set;

/**
 * 我的收藏
 * 
 */
public class FavorActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener {
	private PullToRefreshView fav_listview;
	private FavListAdapter favListAdapter;
	/**
	 * One-based page number. Reload sets it to 1 and load-more raises it before the request. Each
	 * null, non-200 or failed reply lowers it again, so the next load-more asks for the same page.
	 */
	private int currPage = 1;
	private FrameLayout fl_delete;
	private TextView tv_selectAll, tv_delete;
	/**
	 * This list object is handed to the adapter, so rows added or removed here are what the
	 * adapter shows once it is notified.
	 */
	private ArrayList<WebProductEntity> entities;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
		findViewById(R.id.rl_back).setOnClickListener(this);
		TextView tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText("我的收藏");

		TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setOnClickListener(this);
		Button iv_kuangkuang = (Button) findViewById(R.id.iv_kuangkuang);
		iv_kuangkuang.setOnClickListener(this);

		fl_delete = (FrameLayout) findViewById(R.id.fl_delete);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		tv_selectAll = (TextView) findViewById(R.id.tv_selectAll);
		tv_selectAll.setOnClickListener(this);
		fav_listview = (PullToRefreshView) findViewById(R.id.lv_fav_list);
		fav_listview.setOnItemClickListener(this);
		fav_listview.setOnRefreshListener(this);
		entities = new ArrayList<WebProductEntity>();

		favListAdapter = new FavListAdapter(FavorActivity.this, entities);
		fav_listview.setAdapter(favListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checkbox flag lives in a static adapter field and outlives this screen, so it is
		// cleared here together with the delete bar.
		if (favListAdapter.isShowCheckBox()) {
			favListAdapter.setShowCheckBox(false);
			fl_delete.setVisibility(View.GONE);
		}
		// Reload mode makes onRefresh set currPage to 1 and, on success, replace the rows instead
		// of appending.
		fav_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			doDelete();
			break;
		case R.id.tv_selectAll:
			doSelectdAll();
			break;
		// Finishing after starting the home screen keeps back navigation from returning to this
		// list.
		case R.id.iv_kuangkuang:
			Intent babyIntent = new Intent(this,
					BangMaMaTaoHomeActivity.class);
			startActivity(babyIntent);
			finish();
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_edit:
			// The checkbox flag and the delete bar are always switched together, so the bar is
			// visible only in edit mode.
			if (favListAdapter.isShowCheckBox()) {
				favListAdapter.setShowCheckBox(false);
				fl_delete.setVisibility(View.GONE);
			} else {
				favListAdapter.setShowCheckBox(true);
				fl_delete.setVisibility(View.VISIBLE);
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(final int mode) {
		// ++currPage changes the field before the assignment. From page 2, load-more requests 3,
		// and reload requests 1 whatever the current page.
		currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;
		StringBuilder sb = new StringBuilder();
		sb.append("http://phone.shop.example/fav/?page=")
				.append(currPage);
		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");
		request.setCallback(new JsonCallback<FavtListEntity>() {

			@Override
			public void onCallback(FavtListEntity callback) {
					// A null result counts as a failed page. Rows already loaded stay, and the
					// empty view replaces the list only when there are none.
					if (callback == null) {
						currPage--;
						if (entities.size() == 0) {
							findViewById(R.id.ll_fav_nocontent).setVisibility(
									View.VISIBLE);
							fav_listview.setVisibility(View.GONE);
						}
						fav_listview.onRefreshComplete(mode, true);
					} else {
						// Status 200 is success. Anything else rolls the page back and keeps the
						// rows unchanged.
						if (callback.getStat() == 200) {
							if (mode == PullToRefreshView.MODE_RELOAD) {// 下拉刷新
								entities.clear();
							}
							if (callback.getList() != null) {
								ArrayList<WebProductEntity> webEntities = callback
										.getList();
								entities.addAll(webEntities);
							}
							// setEntities also rebuilds the selection map with one false entry per
							// row, so selections made before the refresh are dropped.
							favListAdapter.setEntities(entities);
							favListAdapter.notifyDataSetChanged();
							fav_listview.onRefreshComplete(mode, true);
						} else {
							currPage--;
							fav_listview.onRefreshComplete(mode, true);
						}
						// Runs for both success and non-200 replies, so the screen ends up showing
						// the list or the empty view depending only on the row count.
						if (entities.size() > 0) {
							findViewById(R.id.ll_fav_nocontent).setVisibility(
									View.GONE);
							fav_listview.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.ll_fav_nocontent).setVisibility(
									View.VISIBLE);
							fav_listview.setVisibility(View.GONE);
						}
						stopProgressDialog();
					}

			}

			@Override
			public void onFailure(AppException e) {
				currPage--;
				// Only a failed refresh drops the loaded rows; the empty view shows, as on a null
				// result, only if nothing is loaded.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					favListAdapter.notifyDataSetChanged();
				}
				fav_listview.onRefreshComplete(mode, true);
				if (entities.size() == 0) {
					findViewById(R.id.ll_fav_nocontent).setVisibility(
							View.VISIBLE);
					fav_listview.setVisibility(View.GONE);
				}
				stopProgressDialog();
			}
		}.setReturnType(FavtListEntity.class));
		request.execute();
	}

	/**
	 * Static, so it is shared by every delete callback and every instance of this screen. It
	 * counts confirmed deletions in the current batch and goes back to 0 once it reaches the batch
	 * size; doDelete also sets it to 0 when a batch starts, so a batch with a failed delete leaves
	 * no stale count.
	 */
	private static int count = 0;

	/**
	 * Sends one delete request for id. size is the number of rows in the batch. Only when the
	 * count of 200 replies reaches size are the labels reset, the adapter refreshed, the success
	 * message shown and checkbox mode turned off. With 3 selected rows, the third success does
	 * this, and any earlier reply only adds 1.
	 */
	private void doDeleteFav(String id, final int size) {
		// Every request in a batch calls this. The dialog is reused while it exists, and the first
		// reply to arrive dismisses it.
		startProgressDialog();
		StringBuilder sb = new StringBuilder();
		sb.append("http://phone.shop.example/fav/del?id=")
		.append(id);
		RequestInformation request = new RequestInformation(sb.toString(),
				"GET");
		
		request.setCallback(new JsonCallback<BaseEntity>() {
			
			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				if(callback!=null){
					if(callback.getStat()==200){
						count++;
						if(count==size){
							count = 0;
						setSelectedAllText(0);
						favListAdapter.setEntities(entities);
						favListAdapter.notifyDataSetChanged();
						if (entities.size() == 0) {
							findViewById(R.id.ll_fav_nocontent).setVisibility(
									View.VISIBLE);
							fav_listview.setVisibility(View.GONE);
						}
						Utils.showMessage("删除成功");
						favListAdapter.setShowCheckBox(false);
						}
					}
					else{
						// A non-200 reply shows the server's message and does not add to count, so
						// that batch never reaches size.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Outside edit mode a tap opens the product page in WebViewActivity, but only when the row
		// has a non-empty URL.
		if (!favListAdapter.isShowCheckBox()) {
			Intent intent = new Intent(FavorActivity.this,
					WebViewActivity.class);
			WebProductEntity tempEntity = (WebProductEntity) parent
					.getAdapter().getItem(position);
			if (tempEntity != null && tempEntity.getUrl() != null && !tempEntity.getUrl().equals("")) {
				intent.putExtra("input_url", tempEntity.getUrl());
				intent.putExtra("back_home", false);
				intent.putExtra("actity_name", "商品详情");
				startActivity(intent);
			}

		} else {
			// The selection map is keyed by data index, which this code takes as position minus
			// one (position 1 is row 0). The stored state is flipped, written back and recounted.
			FavListAdapter.ViewHolder vHollder = (FavListAdapter.ViewHolder) view.getTag();
			vHollder.checkBox.setChecked((!FavListAdapter.isSelected
					.get(position - 1)));
			boolean check = vHollder.checkBox.isChecked();
			FavListAdapter.isSelected.put((position - 1), check);
			int count = getSeletedCount();
			setSelectedAllText(count);
		}
	}

	/**
	 * A count of 0 shows the plain labels. A count of 2 shows "全选(2)" and "删除(2)".
	 */
	private void setSelectedAllText(int count) {
		if (count > 0) {
			tv_selectAll.setText("全选(" + count + ")");
		} else {
			tv_selectAll.setText("全选");
		}
		if (count > 0) {
			tv_delete.setText("删除(" + count + ")");
		} else {
			tv_delete.setText("删除");
		}

	}

	/**
	 * Counts the true values in the static map. Every key must map to a non-null Boolean, because
	 * a null would fail on unboxing.
	 */
	private int getSeletedCount() {
		int count = 0;
		Set<Integer> keys = FavListAdapter.isSelected.keySet();
		for (Integer key : keys) {
			if (FavListAdapter.isSelected.get(key)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Works as a toggle. With 3 rows and all 3 selected, every entry is cleared and the labels
	 * drop their count. With 1 of 3 selected, every entry becomes true and the labels show 3.
	 */
	private void doSelectdAll() {
		int count = getSeletedCount();
		Set<Integer> keys = FavListAdapter.isSelected.keySet();
		if (count == entities.size()) {
			for (Integer index : keys) {
				FavListAdapter.isSelected.put(index, false);
				favListAdapter.notifyDataSetChanged();
			}
			setSelectedAllText(0);
		} else {

			for (Integer index : keys) {
				FavListAdapter.isSelected.put(index, true);
				favListAdapter.notifyDataSetChanged();
			}
			setSelectedAllText(entities.size());
		}

	}

	/**
	 * Selected rows are collected by index before any removal, because removing while reading
	 * indexes would shift the rows that are still to be read.
	 */
	private void doDelete() {// 删除
		ArrayList<WebProductEntity> templiList = new ArrayList<WebProductEntity>();
		count = 0;
		Set<Integer> keys = FavListAdapter.isSelected.keySet();
		for (Integer index : keys) {
			if (FavListAdapter.isSelected.get(index)) {
				templiList.add(entities.get(index));
			}
		}
		for (WebProductEntity entity : templiList) {
			// Each row is removed locally at once, without waiting for its reply; then the
			// adapter is told and the selection map is rebuilt for the rows left.
			doDeleteFav(entity.getId(), templiList.size());
			entities.remove(entity);
		}
		// setEntities resets the selection map to all false for the rows that remain, which
		// matches the label reset below.
		favListAdapter.setEntities(entities);
		favListAdapter.notifyDataSetChanged();
		setSelectedAllText(0);
	}

	/**
	 * Created on first use and set back to null when stopped, so the next start builds a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止加载Dialog
	 */
	private void stopProgressDialog() {
		// Does nothing when no dialog exists, so a second reply in a delete batch can call it
		// without harm.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
