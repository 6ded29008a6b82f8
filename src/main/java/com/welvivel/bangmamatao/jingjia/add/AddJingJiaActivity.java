/*
 * Runs a form for a market item: views are found in initializeViews, and initializeData then fills
 * the category spinner and, when editing, the fields. The pics list is shared with the grid's
 * JingJiaAddAdapter: finished uploads append to it, a grid tap removes from it, an edit prefills
 * it, and doSend joins it into one comma-separated string. The spinner's list is the categories
 * handed in, without the "any" entry, plus the edited item's own category if it is missing. doSend
 * posts the fields and either the item's id or the user's coordinates.
 */
package com.welvivel.bangmamatao.jingjia.add;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.jingjia.JingJiaFragment;
import com.welvivel.bangmamatao.jingjia.add.adapter.JingJiaAddAdapter;
import com.welvivel.bangmamatao.jingjia.add.entity.UpLoadFileEntity;
import com.welvivel.bangmamatao.jingjia.detail.entity.JingJiaEntity;
import com.welvivel.bangmamatao.shaiwu.add.UpLoadPictureTask;

import java.util.ArrayList;

/**
 * 发布二手: an item (title, text, purchase and asking price, condition, category from
 * JINGJIA_CAT_KEY, pictures, place) posted with sale/add; with IS_MODIFY, the goods handed in
 * are edited (sale/add with their id). Pictures are chosen with ACTION_GET_CONTENT and uploaded at
 * once; a tap on one takes it out again. A new item is placed at the user's position when there
 * is a fix.
 */
public class AddJingJiaActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Extra key for the JingJiaEntity to edit; when it is absent, the form posts a new item.
	 */
	private static final String IS_MODIFY = "IS_MODIFY";
	/**
	 * Request code that onActivityResult matches to the picture pick.
	 */
	private static final int PICK_PICTURE = 1;

	private EditText et_title, et_memo, et_buyprice, et_price, et_degree, et_district, et_area;
	private Spinner sp_category;
	/**
	 * Backs the spinner's ArrayAdapter; it is complete before that adapter is built.
	 */
	private ArrayList<String> categories = new ArrayList<String>();
	/**
	 * The very list the grid adapter shows, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<UpLoadFileEntity> pics = new ArrayList<UpLoadFileEntity>();
	private JingJiaAddAdapter addAdapter;
	/**
	 * Null for a new item; otherwise it sets the screen title, the prefilled fields, and whether
	 * the id or the coordinates are sent.
	 */
	private JingJiaEntity modifyEntity;

	@Override
	protected void setContentView() {
		setContentView(R.layout.jingjia_add);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.iv_add_pic).setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_memo = (EditText) findViewById(R.id.et_memo);
		et_buyprice = (EditText) findViewById(R.id.et_buyprice);
		et_price = (EditText) findViewById(R.id.et_price);
		et_degree = (EditText) findViewById(R.id.et_degree);
		et_district = (EditText) findViewById(R.id.et_district);
		et_area = (EditText) findViewById(R.id.et_area);
		sp_category = (Spinner) findViewById(R.id.sp_category);
		GridView grid = (GridView) findViewById(R.id.pic_grid);
		addAdapter = new JingJiaAddAdapter(this);
		// Passing the same list lets later adds and removes show without another setEntities.
		addAdapter.setEntities(pics);
		grid.setAdapter(addAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match list indices, so the tapped picture is the one removed.
				pics.remove(position);
				addAdapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initializeData() {
		// Without the extra the spinner stays empty, getSelectedItem is null, and doSend refuses
		// with "请选择分类".
		ArrayList<String> given = (ArrayList<String>) getIntent().getSerializableExtra(JingJiaFragment.JINGJIA_CAT_KEY);
		if (given != null) {
			for (String category : given) {
				// "全部" is the list filter's "any", not a category of an item
				if (!category.equals("全部")) {
					categories.add(category);
				}
			}
		}
		modifyEntity = (JingJiaEntity) getIntent().getSerializableExtra(IS_MODIFY);
		// Makes sure the later setSelection finds the edited category: given ["全部", "手机"] and
		// subclass "家电", the list becomes ["手机", "家电"] and index 1 is selected.
		if (modifyEntity != null && modifyEntity.getSubclass() != null
				&& !categories.contains(modifyEntity.getSubclass())) {
			categories.add(modifyEntity.getSubclass());
		}
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category.setAdapter(categoryAdapter);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (modifyEntity == null) {
			tv_title.setText("发布二手");
			return;
		}
		tv_title.setText("修改二手");
		et_title.setText(modifyEntity.getTitle());
		et_memo.setText(modifyEntity.getMemo());
		String buyprice = modifyEntity.getBuyprice();
		// "0" is shown as empty, which is the reverse of doSend turning an empty purchase price
		// into "0".
		et_buyprice.setText(buyprice == null || buyprice.equals("0") ? "" : buyprice);
		et_price.setText(modifyEntity.getPrice());
		et_degree.setText(modifyEntity.getDegree());
		et_district.setText(modifyEntity.getDistrict());
		et_area.setText(modifyEntity.getArea());
		sp_category.setSelection(categories.indexOf(modifyEntity.getSubclass()));
		if (modifyEntity.getPics() != null) {
			// split(",") drops only trailing empty parts, so "a.jpg,,b.jpg" gives "a.jpg", "" and
			// "b.jpg"; the check below keeps two pictures.
			for (String url : modifyEntity.getPics().split(",")) {
				if (!url.equals("")) {
					UpLoadFileEntity pic = new UpLoadFileEntity();
					pic.setUrl(url);
					pics.add(pic);
				}
			}
			addAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_add_pic:
			UpLoadPictureTask.pick(this, PICK_PICTURE);
			break;
		case R.id.tv_send:
			doSend();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, is ignored.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A picture joins the list only when its upload reports a URL, so a picture still
			// uploading is not sent.
			UpLoadPictureTask.upLoad(this, data.getData(), new UpLoadPictureTask.OnUpLoadListener() {
				@Override
				public void onUpLoaded(String url) {
					UpLoadFileEntity pic = new UpLoadFileEntity();
					pic.setUrl(url);
					pics.add(pic);
					addAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Each empty field is refused with a toast (the purchase price may stay empty: then "0", none);
	 * otherwise the item goes to the server, and a success closes the form.
	 */
	private void doSend() {
		// Trimming makes a field of spaces count as empty.
		String title = et_title.getText().toString().trim();
		String memo = et_memo.getText().toString().trim();
		String buyprice = et_buyprice.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		String degree = et_degree.getText().toString().trim();
		String district = et_district.getText().toString().trim();
		String area = et_area.getText().toString().trim();
		String category = (String) sp_category.getSelectedItem();
		String message = null;
		// Checks run in form order and only the first missing field is reported.
		if (title.equals("")) {
			message = "请输入标题";
		} else if (memo.equals("")) {
			message = "请输入描述";
		} else if (price.equals("")) {
			message = "请输入价格";
		} else if (degree.equals("")) {
			message = "请输入成色";
		} else if (category == null) {
			message = "请选择分类";
		} else if (district.equals("") || area.equals("")) {
			message = "请输入地址";
		} else if (pics.isEmpty()) {
			message = "请添加图片";
		}
		if (message != null) {
			Utils.showMessage(message);
			return;
		}
		StringBuilder pic_urls = new StringBuilder();
		for (UpLoadFileEntity pic : pics) {
			// The separator is added only after the first URL, so ["a", "b"] becomes "a,b".
			pic_urls.append(pic_urls.length() > 0 ? "," : "").append(pic.getUrl());
		}
		// Final so the callback can choose between the edit and the new-item message.
		final boolean isModify = modifyEntity != null;
		RequestInformation request = new RequestInformation("http://api.shop.example/sale/add", "POST");
		if (isModify) {
			// An edit names the item by id and sends no coordinates.
			request.addPostParams("id", modifyEntity.getId());
		} else {
			BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
			// A fix is judged by a known address, not by the coordinates themselves.
			boolean located = application.getAddress() != null;
			// without a fix the place stays empty, and the map shows its fallback point
			request.addPostParams("lat", located ? String.valueOf(application.getLatitude()) : "");
			request.addPostParams("lon", located ? String.valueOf(application.getLongitude()) : "");
		}
		request.addPostParams("title", title);
		request.addPostParams("memo", memo);
		request.addPostParams("buyprice", buyprice.equals("") ? "0" : buyprice);
		request.addPostParams("price", price);
		request.addPostParams("degree", degree);
		request.addPostParams("subclass", category);
		request.addPostParams("district", district);
		request.addPostParams("area", area);
		request.addPostParams("pics", pic_urls.toString());
		// A null reply counts as failure, stat 200 as success, and any other stat shows the
		// server's message.
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if (callback == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					Utils.showMessage(isModify ? "修改成功" : "发布成功");
					finish();
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		// The dialog opens before execute; every callback path cancels it.
		showProgressDialog("正在发布...");
		request.execute();
	}
}
