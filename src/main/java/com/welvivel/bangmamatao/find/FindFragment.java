/*
 * Builds the community screen: a header with a replies button and two entry rows, then one row per
 * board fetched from the bbs URL, each row opening SecondHandActivity. onCreateView wires the
 * views and calls getList, whose callback passes the boards to doViewInit and sets replys_news.
 * Each new-content badge compares a server number with one saved through SharedPreferenceTool: the
 * replies badge uses the key find_replys, and each board uses find_ plus its id. A badge shows
 * only when the server value is larger, and tapping the row or button saves the current value.
 */
package com.welvivel.bangmamatao.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.baoliao.BaoLiaoActivity;
import com.welvivel.bangmamatao.find.fenleilist.adapter.FenLeiListEntity;
import com.welvivel.bangmamatao.jingjia.JingJiaFragment;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.util.ArrayList;

public class FindFragment extends BaseFragment implements
		View.OnClickListener {
	private View fl_setting;
	/**
	 * Replies badge; it starts hidden and the getList callback shows it when the server's news
	 * value is larger than the saved one.
	 */
	private View iv_has_new;
	private LinearLayout root_layout;
	public static String FIND_LIST_ID_KEY = "FIND_LIST_ID_KEY";
	public static String FIND_LIST_TITLE_KEY = "FIND_LIST_TITLE_KEY";
	/**
	 * SharedPreferenceTool key holding the last replies value the user has seen.
	 */
	public static String find_replys = "find_replys";
	/**
	 * Latest replies value from the server. It stays empty until getList succeeds, so a tap before
	 * then opens ReplysActivity without saving anything.
	 */
	private String replys_news = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bangmamatao_find_layout_new, null);
		root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		ImageView iv_left_popup = (ImageView) view.findViewById(R.id.iv_left_popup);
		iv_left_popup.setOnClickListener(this);
		iv_left_popup.setVisibility(View.INVISIBLE);
		TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
		tv_select.setText("社区");
		fl_setting = view.findViewById(R.id.fl_setting);
		fl_setting.setOnClickListener(this);
		fl_setting.setVisibility(View.VISIBLE);
		View rl_shaiwu_layout = view.findViewById(R.id.rl_shaiwu_layout);
		rl_shaiwu_layout.setOnClickListener(this);
		View rl_jingjia_layout = view.findViewById(R.id.rl_jingjia_layout);
		rl_jingjia_layout.setOnClickListener(this);
		//新回复提示
		iv_has_new = view.findViewById(R.id.iv_has_new);
		iv_has_new.setOnClickListener(this);
		iv_has_new.setVisibility(View.INVISIBLE);
		// Rows are appended to root_layout when the reply arrives; each onCreateView sends a new
		// request that fills its own freshly inflated layout.
		getList();
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shaiwu_layout://晒物
			Intent intent = new Intent(getActivity(), BaoLiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_jingjia_layout://竞价众买
			Intent jingjia_intent = new Intent(getActivity(), JingJiaFragment.class);
			startActivity(jingjia_intent);
			break;
		case R.id.fl_setting://回帖
			// Saving the server value marks the replies as seen, so the badge stays hidden until
			// the server reports a larger value.
			if (replys_news != null && !replys_news.equals("")) {
				SharedPreferenceTool.getInstance().saveString(find_replys, replys_news);
				iv_has_new.setVisibility(View.INVISIBLE);
			}
			Intent intent_reply = new Intent(getActivity(), ReplysActivity.class);
			startActivity(intent_reply);
			break;
		default:
			break;
		}
	}
	
	private void getList() {
		String url = "http://phone.app.example/find/bbs";
		RequestInformation request = new RequestInformation(url,
				"GET");
		request.setCallback(new JsonCallback<FenLeiListEntity>() {

			@Override
			public void onCallback(FenLeiListEntity callback) {
				// A fragment left before the reply has no activity to inflate rows with: nothing to show.
				if (callback != null && getActivity() != null) {
					if (callback.getStat() == 200) {
						ArrayList<AdvEntity> list = callback.getList();
						doViewInit(list);
						//右上角的提示
						replys_news = callback.getNews();
						// An empty or missing value becomes "0", which never exceeds a saved value
						// of 0 or more, so the badge stays hidden. A value that is not numeric
						// makes Long.parseLong throw NumberFormatException.
						if (replys_news == null || replys_news.equals("")) {
							replys_news = "0";
						}
						long time = Long.parseLong(replys_news);
						Long old = Long.parseLong(SharedPreferenceTool
								.getInstance().getString(find_replys, "0"));
						// Example: a server value of 12 against a saved 9 shows the badge, while 9
						// against 9 hides it.
						if(time > old){
							iv_has_new.setVisibility(View.VISIBLE);
						}else{
							iv_has_new.setVisibility(View.INVISIBLE);
						}
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}

			}

			@Override
			public void onFailure(AppException ex) {
				// A failed request shows only a message; no rows are added and the badge keeps its
				// current state.
				Utils.showMessage("获取网络数据失败");

			}

		}.setReturnType(FenLeiListEntity.class));

		request.execute();
	}
	
	/**
	 * 初始化所有信息
	 */
	private void doViewInit(ArrayList<AdvEntity> list){
		// Appends one inflated row per entity without clearing root_layout. id, title and news are
		// captured as finals so the row's click listener can use them later.
		for (AdvEntity advEntity : list) {
			final String id = advEntity.getId();
			final String title = advEntity.getName();
			final long time = advEntity.getNews();
			View item_layout = getActivity().getLayoutInflater().inflate(R.layout.bangmamatao_find_layout_item, null);
			RoundImageView imageView = (RoundImageView) item_layout
					.findViewById(R.id.iv_image);
			ImageLoader.getInstance().displayImage(advEntity.getImg(), imageView, BangMaMaTaoApplication.getGlobalImgOptions());
			TextView tv_title = (TextView) item_layout.findViewById(R.id.tv_title);
			tv_title.setText(advEntity.getName());
			TextView tv_intro = (TextView) item_layout.findViewById(R.id.tv_intro);
			tv_intro.setText(advEntity.getMemo());
			final ImageView iv_new = (ImageView) item_layout.findViewById(R.id.iv_new);
			//点击进入
			item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves this board's news value as its seen mark, so the badge stays hidden
					// until the server sends a larger number for this id.
					SharedPreferenceTool.getInstance().saveString("find_"+id, new StringBuilder(String.valueOf(time)).toString());
					iv_new.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(getActivity(), SecondHandActivity.class);
					intent.putExtra(FIND_LIST_ID_KEY, id);
					intent.putExtra(FIND_LIST_TITLE_KEY, title);
					startActivity(intent);
				}
			});
			//是否显示新字样
			Long old = Long.parseLong(SharedPreferenceTool
					.getInstance().getString("find_"+id, "0"));
			if(time > old){
				iv_new.setVisibility(View.VISIBLE);
			}else{
				iv_new.setVisibility(View.INVISIBLE);
			}
			root_layout.addView(item_layout);
		}
	}
}
