/*
 * Category fragment that fetches a category list from a URL kept in its arguments, fills a grid
 * with it, and opens the tapped category's page in WebViewActivity. The fragment owns the entities
 * list and hands it to the grid adapter once per view creation. Each later reply refills that same
 * list in place and calls notifyDataSetChanged. Failures and non-200 replies only show a message
 * view and leave the grid as it was.
 */
package com.welvivel.bangmamatao.find.fenleilist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.fenleilist.adapter.FenLeiGridAdapter;
import com.welvivel.bangmamatao.find.fenleilist.adapter.FenLeiListEntity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.util.ArrayList;

/**
 * 分类页: loads the categories from its url (find/menu or find/good) into a grid; a category opens
 * its page in the web view, as the home's menu tiles do.
 */
public class FenleiFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Key shared by the url constructor, which writes it, and onCreateView, which reads it.
	 */
	private static final String URL_KEY = "url";
	/**
	 * Created once and never replaced, because the adapter holds this same reference.
	 */
	private ArrayList<AdvEntity> entities = new ArrayList<AdvEntity>();
	private FenLeiGridAdapter adapter;
	private TextView msgInfoTv;

	/** Used by the framework when it re-creates the fragment; the url is kept in the arguments. */
	public FenleiFragment() {
	}

	/**
	 * The URL goes into the arguments rather than a field, and onCreateView reads it from there.
	 */
	public FenleiFragment(String url) {
		Bundle args = new Bundle();
		args.putString(URL_KEY, url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fenlei_fragment, container, false);
		msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
		GridView gridView = (GridView) view.findViewById(R.id.fenlei_grid);
		adapter = new FenLeiGridAdapter(getActivity());
		adapter.setEntities(entities);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// The list is requested on each view creation. This needs arguments that hold the url key,
		// as the url constructor sets them.
		getList(getArguments().getString(URL_KEY));
		return view;
	}

	private void getList(String url) {
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<FenLeiListEntity>() {
			@Override
			public void onCallback(FenLeiListEntity callback) {
				if (callback == null) {
					msgInfoTv.setText(R.string.get_info_fail);
					msgInfoTv.setVisibility(View.VISIBLE);
				} else if (callback.getStat() == 200) {
					msgInfoTv.setVisibility(View.GONE);
					// Clearing and then adding keeps the adapter's reference valid. A 200 reply
					// with a null list empties the grid.
					entities.clear();
					if (callback.getList() != null) {
						entities.addAll(callback.getList());
					}
					adapter.notifyDataSetChanged();
				} else {
					msgInfoTv.setText(callback.getMsg());
					msgInfoTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(AppException e) {
				// A network failure keeps whatever the grid already shows and only reveals the
				// message.
				msgInfoTv.setText(R.string.get_info_fail);
				msgInfoTv.setVisibility(View.VISIBLE);
			}
		}.setReturnType(FenLeiListEntity.class));
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter draws, so it matches the tapped cell.
		AdvEntity entity = entities.get(position);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// These three extra keys must match the ones WebViewActivity reads.
		intent.putExtra("input_url", entity.getUrl());
		intent.putExtra("actity_name", entity.getName());
		intent.putExtra("is_from_list", true);
		startActivity(intent);
	}
}
