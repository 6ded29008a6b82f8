/*
 * Pages the share endpoint into a pull-to-refresh list inside a fragment, reloading page 1 on
 * pull-down and appending the next page on load-more. onCreateView builds the views and binds the
 * adapter to the entities list, which is then changed in place. onResume starts a reload that
 * reaches onRefresh, and the callback of its GET either merges the rows or undoes the page move
 * and shows an error text. A tapped row opens the detail screen with both its id and the entity
 * itself.
 */
package com.welvivel.bangmamatao.experience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.experience.adapter.ExperienceFragmentAdapter;
import com.welvivel.bangmamatao.experience.detail.NewExperienceDetailActivity;
import com.welvivel.bangmamatao.experience.entity.ExperienceEntity;
import com.welvivel.bangmamatao.experience.entity.ExperienceListEntity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ExperienceFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener{

	/**
	 * Intent extra keys for the tapped entry's id and for the entry object itself.
	 */
	public static final String ExperenceId = "ExperenceId";
	public static final String ExperenceEntity = "ExperenceEntity";
	/**
	 * 经验列表
	 */
	private PullToRefreshView home_listview;
	private ArrayList<ExperienceEntity> entities;
	private CustomProgressDialog progressDialog = null;
	private ExperienceFragmentAdapter experienceListViewAdapter;
	/**
	 * Number of the last page requested; starts at 1 and moves back by one on each failed request.
	 */
	private int currPage=1;
	private TextView msgInfoTv;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bangmamatao_experience_layout, null);
		RelativeLayout rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		// The back area stays registered but is hidden, and its click case below does nothing.
		rl_back.setVisibility(View.INVISIBLE);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("分享");
		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
		// A fresh list on each view creation; the adapter and the request callbacks share this one
		// instance.
		entities = new ArrayList<ExperienceEntity>();
		home_listview = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_listview);
		home_listview.setOnRefreshListener(this);
		home_listview.setOnItemClickListener(this);
		experienceListViewAdapter = new ExperienceFragmentAdapter(getActivity());
		home_listview.setAdapter(experienceListViewAdapter);
		experienceListViewAdapter.setEntities(entities);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initRefresh(PullToRefreshView.MODE_RELOAD) runs on every resume, so returning to this tab refreshes from the start.
		home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent authorIntent = new Intent(getActivity(), NewExperienceDetailActivity.class);
		ExperienceEntity entity = (ExperienceEntity) parent.getAdapter().getItem(position);
		authorIntent.putExtra(ExperenceId, entity.getId());
		// The entity itself is sent as well, so its type must be one that Intent.putExtra accepts,
		// such as Serializable or Parcelable.
		authorIntent.putExtra(ExperenceEntity, entity);
		startActivity(authorIntent);
	}

	@Override
	public void onRefresh(final int mode) {
		// 0 为下拉刷新，从第一页开始；否则加载下一页
		if (mode == PullToRefreshView.MODE_RELOAD) {
			// Example: a load-more that moved currPage to 4 sets it back to 3 on failure; a failed
			// reload leaves 0, so the next load-more asks for page 1.
			currPage = 1;
		} else {
			currPage += 1;
		}
		// 获得经验列表
		StringBuilder sb = new StringBuilder("http://api.example/share/?page="+currPage);
		String url = sb.toString();
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<ExperienceListEntity>() {
			public void onCallback(ExperienceListEntity result) {
				stopProgressDialog();
				// A null result counts as a failure. The page is undone, the refresh ends and the
				// list is hidden behind the error text until a load succeeds.
				if(result == null){
					currPage -= 1;
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.setVisibility(View.GONE);
					home_listview.onRefreshComplete(mode, true);
				} else if(result.getStat() == 200){
					msgInfoTv.setVisibility(View.GONE);
					home_listview.setVisibility(View.VISIBLE);
					// A reload replaces the rows; a load-more adds the new page after the rows
					// already kept.
					if(mode == PullToRefreshView.MODE_RELOAD){
						entities.clear();
					}
					if (result.getList() != null) {
						entities.addAll(result.getList());
					}
					// Sets again the list the adapter already holds, then redraws.
					experienceListViewAdapter.setEntities(entities);
					experienceListViewAdapter.notifyDataSetChanged();
					home_listview.onRefreshComplete(mode, true);
				} else {
					// A status other than 200 shows the server's message while the list stays
					// visible; the dialog is already gone, so this call does nothing.
					stopProgressDialog();
					currPage -= 1;
					msgInfoTv.setText(result.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
					home_listview.onRefreshComplete(mode, true);
				}
			}
			public void onFailure(final AppException exception) {
				stopProgressDialog();
				currPage -= 1;
				// A failed pull-down empties the list; a failed load-more keeps the rows shown. The
				// page counter is undone as in the other failure paths.
				if (mode == PullToRefreshView.MODE_RELOAD) {
					entities.clear();
					experienceListViewAdapter.notifyDataSetChanged();
				}
				home_listview.onRefreshComplete(mode, true);
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(ExperienceListEntity.class));
		request.execute();
	}
	
	/**
	 * 等待提示框
	 */
	private void startProgressDialog(){
		// Built on first use and reused until stopProgressDialog drops it.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
		// Clearing the field makes repeat calls harmless and forces a new dialog on the next
		// start.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
}
