/*
 * Lets the user pick tag text for AddShaiWuActivity from server search suggestions, and returns
 * the choice as the activity result. Each edit of the search box calls getKeyList, which sends a
 * GET request. On a 200 status it fills the list adapter with the returned keys, with the typed
 * text placed first. Tapping a row returns that string; back or the cancel label returns an empty
 * string. The caller therefore gets RESULT_OK in every case and must read an empty extra as no
 * selection.
 */
package com.welvivel.bangmamatao.tagview;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.shaiwu.add.AddShaiWuActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BrandSelectActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView brand_listView;
	private BrandSelectAdapter brandSelectAdapter;
	private EditText search_input;
	private TextView search_cancel;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_brandselect);
	}

	@Override
	protected void initializeViews() {
		
		search_input = (EditText) findViewById(R.id.search_input);
		search_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Appending to "" turns the Editable into a String; a request goes out on every
				// change, including when the box is cleared.
				getKeyList(editable + "");
			}
		});
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		
		brand_listView = (ListView) findViewById(R.id.brand_listView);
		brand_listView.setOnItemClickListener(this);
		brandSelectAdapter = new BrandSelectAdapter(this);
		brand_listView.setAdapter(brandSelectAdapter);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behavior, so the caller gets RESULT_OK with an empty tag
		// instead of RESULT_CANCELED.
		setActivityResult();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AddShaiWuActivity.class);
		// The adapter holds the strings set in getKeyList, so the cast holds; position 0 is the
		// typed text whenever it was non-empty.
		String entity = (String) parent.getAdapter().getItem(position);
		intent.putExtra(AddShaiWuActivity.TAG_VIEW_GET_TEXT_KEY, entity);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setActivityResult() {
		Intent intent = new Intent(this,AddShaiWuActivity.class);
		intent.putExtra(AddShaiWuActivity.TAG_VIEW_GET_TEXT_KEY, "");
		setResult(RESULT_OK, intent);
		Trace.d("setResult:empty");
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			setActivityResult();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void getKeyList(final String key) {
		RequestInformation request = null;
		try {
			// The key is URL-encoded as UTF-8, so spaces and non-ASCII input survive in the query
			// string.
			request = new RequestInformation("http://api.shop.example/bask/search?key=" + URLEncoder.encode(key, "utf-8"),"GET");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request.setCallback(new JsonCallback<BrandListEntity>() {

			@Override
			public void onCallback(BrandListEntity callback) {
				// A null parsed response is ignored, which leaves the current list on screen.
				if (callback != null) {
					if (callback.getStat() == 200) {
						ArrayList<String> keylist = callback.getList();
						// A missing server list still leaves the typed text as the only row.
						if(keylist == null){
							keylist = new ArrayList<String>();
						}
						// The typed text goes first, so it can be picked even when the server has
						// no match; typing "abc" with a server list [x, y] shows [abc, x, y].
						if(key != null && !key.equals("")){
							keylist.add(0, key);
						}
						brandSelectAdapter.setEntities(keylist);
						brandSelectAdapter.notifyDataSetChanged();
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(BrandListEntity.class));

		request.execute();
	}


}
