/*
 * Drives the second-hand market screens end to end under Robolectric. Each test signs in through
 * TestSupport, opens a listing screen from an intent, waits for the server reply to fill the
 * views, then clicks and checks either the next recorded intent or the refreshed views.
 * Robolectric records started activities instead of launching them, so each hop to a new screen
 * goes through started, which builds the target from the recorded intent. The static helpers
 * openDetail, text, waitCount and myItems are also called from MarketRulesTest, so changing their
 * signatures affects both classes. The tests expect listings j1 to j3, with their bids and
 * comments, to be served by the server started before each test.
 */
package com.welvivel.bangmamatao.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.jingjia.JingJiaFragment;
import com.welvivel.bangmamatao.jingjia.add.AddJingJiaActivity;
import com.welvivel.bangmamatao.jingjia.add.BidJingJiaActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaMapActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaModifyDelete;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaReplyDetailActivity;
import com.welvivel.bangmamatao.jingjia.myjingjia.MyJingJiaActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The market's jobs through its own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	/**
	 * Runs before every test. The counts asserted below, such as three of the user's items, four
	 * after an add and two after a delete, assume each test starts from the same server data.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds JingJiaDetailActivity with the listing id under JingJiaFragment.JingJiaId and runs
	 * setup (create, start, resume). The controller is returned rather than the activity so
	 * callers can pause and resume it later, which makes the detail reload.
	 */
	static ActivityController<JingJiaDetailActivity> openDetail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingJiaDetailActivity.class);
		intent.putExtra(JingJiaFragment.JingJiaId, id);
		ActivityController<JingJiaDetailActivity> controller = Robolectric.buildActivity(JingJiaDetailActivity.class,
				intent).setup();
		JingJiaDetailActivity detail = controller.get();
		// Returns only after the price field has text, which marks the detail reply as applied.
		// Callers can then read the other fields without waiting again.
		TestSupport.waitUntil(() -> text(detail, R.id.money_tv).length() > 0);
		return controller;
	}

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass such as EditText. An id
	 * missing from the layout gives null and then a NullPointerException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for an exact count, not a minimum, so a list that overshoots never satisfies it.
	 * ListView counts include header and footer rows, so callers add those themselves.
	 */
	static void waitCount(AdapterView<?> list, final int count) {
		TestSupport.waitUntil(() -> list.getCount() == count);
	}

	/**
	 * Used after a send click to learn that the screen got its reply and called finish().
	 */
	static void waitFinishing(Activity activity) {
		TestSupport.waitUntil(() -> activity.isFinishing());
	}

	/** Clicks data row `row` of a list that has header rows. */
	static void clickRow(ListView list, int row) {
		// Data rows follow the header rows, so with one header, data row 0 is adapter position 1.
		// The row view is built from the adapter, not taken from the list, and the position is
		// also passed as the id.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static <T extends Activity> T started(Activity from, Class<T> type) {
		// Each call consumes one recorded start. If nothing was started, the intent is null and
		// getComponent throws before the class check.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** My items, opened as the market list opens them, once `count` rows have come. */
	static ListView myItems(int count) {
		MyJingJiaActivity mine = Robolectric.buildActivity(MyJingJiaActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.comment_listview);
		// The wait adds headers and footers, so count is the number of data rows. For example,
		// three items under one header means five rows if there is also one footer.
		waitCount(list, list.getHeaderViewsCount() + list.getFooterViewsCount() + count);
		return list;
	}

	@Test
	public void myItemsListTheUsersItemsAndOpenTheirDetail() {
		TestSupport.login("13800000001", "123456");
		ListView list = myItems(3);
		assertEquals("九成新婴儿推车", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_title)).getText().toString());

		// Clicking the first data row must start the detail for listing j1.
		clickRow(list, 0);
		Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(JingJiaDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The literal key must stay equal to JingJiaFragment.JingJiaId, which openDetail puts the
		// id under.
		assertEquals("j1", detail.getStringExtra("JingJiaId"));
	}

	@Test
	public void detailShowsTheItemAndItsBidsAndTakesANewBid() {
		TestSupport.login("13800000005", "123456");
		ActivityController<JingJiaDetailActivity> controller = openDetail("j1");
		JingJiaDetailActivity detail = controller.get();
		assertEquals("350元", text(detail, R.id.money_tv));
		// This listing shows no buy price, so that row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.buy_price_layout).getVisibility());
		assertEquals("九成新", text(detail, R.id.how_old_tv));
		assertEquals("童车童床", text(detail, R.id.categry_tv));
		assertEquals("朝阳区望京", text(detail, R.id.address_tv));
		assertEquals("小糖豆", text(detail, R.id.call_name_tv));
		assertEquals("13800000011", text(detail, R.id.phone_tv));
		// The edit action stays hidden because this user is not the seller.
		// theOwnerEditsThenDeletesAnItem checks the seller's case.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
		LinearLayout bids = (LinearLayout) detail.findViewById(R.id.bid_layout);
		// One bid exists before the test adds its own.
		assertEquals(1, bids.getChildCount());
		assertEquals("340元", ((TextView) bids.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());

		GridView pictures = (GridView) detail.findViewById(R.id.froum_create_grid);
		assertEquals(2, pictures.getCount());
		// Clicking the second picture (position 1) must pass that position and the whole list of
		// two pictures to the browser.
		pictures.performItemClick(null, 1, 1);
		Intent browse = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(1, browse.getIntExtra("INTENT_BROWSE_POS_KEY", -1));
		assertEquals(2, browse.getStringArrayExtra("INTENT_BROWSE_LST_KEY").length);

		detail.findViewById(R.id.call_button).performClick();
		// The call button starts an intent whose data is a tel: URI of the phone shown on the
		// screen.
		assertEquals("tel:13800000011", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.findViewById(R.id.bid_bt).performClick();
		BidJingJiaActivity bid = started(detail, BidJingJiaActivity.class);
		((EditText) bid.findViewById(R.id.et_price)).setText("345");
		((EditText) bid.findViewById(R.id.et_memo)).setText("今天能取");
		bid.findViewById(R.id.bt_send).performClick();
		// The bid screen sends the price and memo and then finishes. The detail screen learns of
		// the new bid only after the next pause and resume.
		waitFinishing(bid);

		// Pause and resume make the detail reload, so the bid list grows from one row to two.
		controller.pause().resume();
		TestSupport.waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.bid_layout)).getChildCount() == 2);
		// bids still refers to the same layout, and the newest bid sits at index 0, above the
		// older one.
		View newest = bids.getChildAt(0);
		assertEquals("345元", ((TextView) newest.findViewById(R.id.price_tv)).getText().toString());
		assertEquals("今天能取", ((TextView) newest.findViewById(R.id.memo_tv)).getText().toString());
		assertEquals("嘟嘟", ((TextView) newest.findViewById(R.id.name_tv)).getText().toString());
	}

	@Test
	public void aCommentShowsUnderTheItemAndOpensItsRepliesForAReply() {
		TestSupport.login("13800000002", "123456");
		JingJiaDetailActivity detail = openDetail("j1").get();
		ListView comments = (ListView) detail.findViewById(R.id.pull_refresh_list);
		// Header and footer rows are counted once here. The one existing comment makes the first
		// target headers plus one.
		int headers = comments.getHeaderViewsCount() + comments.getFooterViewsCount();
		waitCount(comments, headers + 1);

		((EditText) detail.findViewById(R.id.etSendMsg)).setText("能便宜点吗");
		detail.findViewById(R.id.btnSendMsg).performClick();
		waitCount(comments, headers + 2);
		// A successful send shows a toast and clears the input field.
		assertEquals("\"评论\"成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(detail, R.id.etSendMsg));

		clickRow(comments, 0);
		// Opening the first comment starts its reply screen, which lists one existing reply.
		JingJiaReplyDetailActivity reply = started(detail, JingJiaReplyDetailActivity.class);
		ListView replies = (ListView) reply.findViewById(R.id.pull_refresh_list);
		// The reply list is waited on with no header offset.
		waitCount(replies, 1);
		assertEquals("还在吗？", text(reply, R.id.tv_content));

		((EditText) reply.findViewById(R.id.etSendMsg)).setText("我也想要");
		reply.findViewById(R.id.btnSendMsg).performClick();
		waitCount(replies, 2);
		// The new reply lands at position 1, after the existing one, and carries the signed-in
		// user's nickname.
		assertEquals("乐乐妈", ((TextView) replies.getAdapter().getView(1, null, replies)
				.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void aNewItemWithAnUploadedPictureShowsInMyItems() {
		TestSupport.login("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddJingJiaActivity.class);
		// The category list passed in starts with an all-categories entry. The spinner below shows
		// two choices, so that first entry is not offered for a new item.
		intent.putExtra(JingJiaFragment.JINGJIA_CAT_KEY,
				new ArrayList<String>(Arrays.asList("全部", "童车童床", "玩具")));
		AddJingJiaActivity add = Robolectric.buildActivity(AddJingJiaActivity.class, intent).setup().get();
		add.findViewById(R.id.tv_send).performClick();
		// An empty form is stopped at the first check, the title.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		Uri picture = Uri.parse("content://pictures/1");
		// Registers bytes for the content URI so the activity's read of the picked picture
		// succeeds.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		add.findViewById(R.id.iv_add_pic).performClick();
		// Answers the picker by replaying its for-result intent with RESULT_OK and the picture
		// URI. The grid then shows one picture.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture));
		waitCount((GridView) add.findViewById(R.id.pic_grid), 1);

		Spinner categories = (Spinner) add.findViewById(R.id.sp_category);
		assertEquals(2, categories.getCount());
		// Index 1 is the second remaining category, which the detail is later expected to show.
		categories.setSelection(1);
		setText(add, R.id.et_title, "学步车");
		setText(add, R.id.et_memo, "宝宝会走了，学步车转让");
		setText(add, R.id.et_price, "60");
		setText(add, R.id.et_degree, "八成新");
		setText(add, R.id.et_district, "朝阳区");
		setText(add, R.id.et_area, "望京");
		add.findViewById(R.id.tv_send).performClick();
		waitFinishing(add);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The user had three items, so the new one makes four and appears as row 0, first in the
		// list.
		ListView list = myItems(4);
		clickRow(list, 0);
		// The id is read from the list click because the server assigns the new item's id.
		JingJiaDetailActivity detail = openDetail(
				shadowOf((Activity) list.getContext()).getNextStartedActivity().getStringExtra("JingJiaId")).get();
		assertEquals("60元", text(detail, R.id.money_tv));
		assertEquals("玩具", text(detail, R.id.categry_tv));
		// The detail shows the one uploaded picture.
		assertEquals(1, ((GridView) detail.findViewById(R.id.froum_create_grid)).getCount());
	}

	/**
	 * Same cast rule as text, for editable fields.
	 */
	static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void theOwnerEditsThenDeletesAnItem() {
		TestSupport.login("13800000001", "123456");
		ActivityController<JingJiaDetailActivity> controller = openDetail("j1");
		JingJiaDetailActivity detail = controller.get();
		// The seller sees the edit action.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());

		detail.findViewById(R.id.tv_edit).performClick();
		// The edit click starts JingJiaModifyDelete for a result. The test builds that screen from
		// the same intent and later feeds its result code back to the detail.
		Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
		JingJiaModifyDelete modifyDelete = Robolectric.buildActivity(JingJiaModifyDelete.class, chooser).setup().get();
		modifyDelete.findViewById(R.id.bt_modify).performClick();
		// The result code set by the modify button, delivered to the detail, makes it start
		// AddJingJiaActivity in edit mode.
		shadowOf(detail).receiveResult(chooser, shadowOf(modifyDelete).getResultCode(), null);
		AddJingJiaActivity edit = started(detail, AddJingJiaActivity.class);
		// The add screen is reused for editing, prefilled with the price, the category and the two
		// pictures.
		assertEquals("修改二手", text(edit, R.id.tv_title));
		assertEquals("350", text(edit, R.id.et_price));
		assertEquals("童车童床", ((Spinner) edit.findViewById(R.id.sp_category)).getSelectedItem());
		assertEquals(2, ((GridView) edit.findViewById(R.id.pic_grid)).getCount());
		setText(edit, R.id.et_price, "300");
		edit.findViewById(R.id.tv_send).performClick();
		waitFinishing(edit);
		controller.pause().resume();
		// After the edit finishes, pause and resume reload the price, which changes from 350元 to
		// 300元.
		TestSupport.waitUntil(() -> text(detail, R.id.money_tv).equals("300元"));

		// Result code 2 is delivered with no data. The dialog it brings up has a confirm button
		// that deletes the listing, so the detail finishes and the list drops to two items.
		shadowOf(detail).receiveResult(chooser, 2, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
		waitFinishing(detail);
		myItems(2);
	}

	@Test
	public void theMapShowsTheItemAndTheUserAndAnswersNoRoute() {
		// Opened signed out. The map area starts the map screen for this listing.
		JingJiaDetailActivity detail = openDetail("j2").get();
		detail.findViewById(R.id.map_layout).performClick();
		JingJiaMapActivity map = started(detail, JingJiaMapActivity.class);
		assertEquals("物品位置", text(map, R.id.tv_title));
		// The first overlay is the listing's marker, placed at the listing's coordinates.
		Marker marker = (Marker) ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
		assertEquals(39.91, marker.getPosition().latitude, 1e-9);
		assertEquals(116.41, marker.getPosition().longitude, 1e-9);
		assertTrue(((MapView) map.findViewById(R.id.bmapView)).getMap().isMyLocationEnabled());
		// The route search replies asynchronously, so the test waits for the no-result toast
		// rather than asserting it at once.
		TestSupport.waitUntil(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));

		map.findViewById(R.id.rl_back).performClick();
		// The back area finishes the map screen.
		assertTrue(map.isFinishing());
	}
}
