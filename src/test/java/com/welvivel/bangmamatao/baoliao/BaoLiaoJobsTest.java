/*
 * Drives the bao-liao features end to end. Each test logs in through the app, builds screens with
 * Robolectric, taps and types as a user would, and checks both the toasts and what a fresh read
 * from the stub server shows. The system launches nothing here. A screen that is used further is
 * built from the Intent pulled off its opener's shadow. For screens started for a result, the
 * result code and Intent are handed back with receiveResult. setUp reseeds the server before each
 * test, and the fixed row texts, ids and counts depend on that.
 */
package com.welvivel.bangmamatao.baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.ShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuReplyDetailActivity;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiwuModifyDelete;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.MyShaiWuActivity;
import com.welvivel.bangmamatao.tagview.BrandSelectActivity;
import com.welvivel.bangmamatao.tagview.DragViewActivity;
import com.welvivel.bangmamatao.tagview.TagFinishActivity;
import com.welvivel.bangmamatao.tagview.TagView;
import com.welvivel.bangmamatao.tagview.TagViewLayout;
import com.welvivel.bangmamatao.views.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The bao-liao jobs, one test each, through the app's screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaoLiaoJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so calls must follow the order in
	 * which the screen started activities. Returns null when nothing is queued.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Fully sets up a detail screen for the post id in the ShaiWuId extra. It returns the
	 * controller so a test can later pause and resume the screen.
	 */
	static ActivityController<ShaiWuDetailActivity> openDetail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShaiWuDetailActivity.class);
		intent.putExtra("ShaiWuId", id);
		return Robolectric.buildActivity(ShaiWuDetailActivity.class, intent).setup();
	}

	/** Tab 3 from the home: the feed, like, delete one's own post, a post's detail, the entries. */
	@Test
	public void tabThreeFeedLikesDeletesOwnAndOpensAPost() {
		TestSupport.login("13800000001", "123456");
		BangMaMaTaoHomeActivity home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup().get();
		home.findViewById(R.id.maintab_layout_3).performClick();
		// Idling lets the tab switch's fragment transaction commit before findFragmentById looks
		// for the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		BaoLiaoFragment tab = (BaoLiaoFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.mActivityHaitaoFrame);
		View root = tab.getView();
		assertEquals("晒物爆料", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) root.findViewById(R.id.pull_to_refresh_listview);
		// Rows arrive asynchronously from the server, so the first page is awaited before any row
		// is looked up.
		Screens.waitRow(list, "用了半年，防胀气效果不错，推荐给大家！");

		// another's post: no delete; like it: 1 -> 2
		View duck = Screens.row(list, "宝宝洗澡最爱，推荐给大家！");
		assertEquals(View.INVISIBLE, duck.findViewById(R.id.delet).getVisibility());
		assertEquals("1", ((TextView) duck.findViewById(R.id.thumb_count)).getText().toString());
		duck.findViewById(R.id.thumb_img).performClick();
		TestSupport.waitToast("\"点赞\"成功");
		// The row is looked up again rather than reusing duck, since the list may rebuild its row
		// views after the like. waitShown then searches only that row for the count 2.
		TestSupport.waitShown(Screens.row(list, "宝宝洗澡最爱，推荐给大家！"), "2");

		// one's own post: delete after the confirm
		View own = Screens.row(list, "用了半年，防胀气效果不错，推荐给大家！");
		assertEquals(View.VISIBLE, own.findViewById(R.id.delet).getVisibility());
		own.findViewById(R.id.delet).performClick();
		// Screens.confirmDialog accepts the confirmation the delete opened. The row must then
		// leave the list without a reload.
		Screens.confirmDialog();
		TestSupport.waitToast("\"删除\"成功");
		assertNull(Screens.rowOrNull(list, "用了半年，防胀气效果不错，推荐给大家！"));

		// the next read holds both
		BaoLiaoActivity again = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		ListView next = (ListView) again.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitRow(next, "宝宝洗澡最爱，推荐给大家！");
		View liked = Screens.row(next, "宝宝洗澡最爱，推荐给大家！");
		assertEquals("2", ((TextView) liked.findViewById(R.id.thumb_count)).getText().toString());
		// The drawable's source resource is read through its shadow. The liked post must show
		// like_pressed after a fresh read.
		assertEquals(R.drawable.like_pressed, shadowOf(((ImageView) liked.findViewById(R.id.thumb_img)).getDrawable())
				.getCreatedFromResId());
		assertNull(Screens.rowOrNull(next, "用了半年，防胀气效果不错，推荐给大家！"));

		// a tap on a post opens its detail
		Screens.tapRow(list, "宝宝洗澡最爱，推荐给大家！");
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ShaiWuDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("b2", detail.getStringExtra("ShaiWuId"));

		// the add and "my" entries, and the login gate
		root.findViewById(R.id.add_button).performClick();
		assertEquals(AddShaiWuActivity.class.getName(), started(home));
		root.findViewById(R.id.mylist_button).performClick();
		assertEquals(MyShaiWuActivity.class.getName(), started(home));
		// With the stored user cleared, the add entry starts LoginActivity instead and shows a
		// toast.
		BangMaMaTaoApplication.setUserInfo(null);
		root.findViewById(R.id.add_button).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
		TestSupport.waitToast("您还没登陆");
	}

	/** A picture uploaded, tags placed and named, the post sent; it shows with its tags in the feed. */
	@Test
	public void addShaiWuTagsAPictureAndPostsIt() {
		TestSupport.login("13800000002", "123456");
		final AddShaiWuActivity add = Robolectric.buildActivity(AddShaiWuActivity.class).setup().get();
		TagViewLayout surface = (TagViewLayout) add.findViewById(R.id.tag_layout);
		// Next with no picture chosen is refused with a toast.
		add.findViewById(R.id.tv_next).performClick();
		TestSupport.waitToast("请先选择图片");

		add.findViewById(R.id.choose_button).performClick();
		// Screens.pickPicture answers the picture chooser. The wait keeps the surface taps until
		// after isNeedLoadImg turns false.
		Screens.pickPicture(add);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !add.isNeedLoadImg();
			}
		});

		// a tap places a tag and asks BrandSelectActivity for its text
		Screens.tap(surface, 100, 120);
		assertEquals(1, surface.getTagViews().size());
		Intent ask = shadowOf(add).getNextStartedActivityForResult().intent;
		final BrandSelectActivity brands = Robolectric.buildActivity(BrandSelectActivity.class, ask).setup().get();
		((EditText) brands.findViewById(R.id.search_input)).setText("贝");
		final ListView brandList = (ListView) brands.findViewById(R.id.brand_listView);
		TestSupport.waitShown(brandList, "贝亲");
		// Item 0 of the brand list is the typed text itself, ahead of the match tapped next.
		assertEquals("贝", brandList.getAdapter().getItem(0));
		Screens.tapRow(brandList, "贝亲");
		// Robolectric does not deliver results by itself. Handing the picker's code and Intent to
		// add puts the chosen text on the tag.
		shadowOf(add).receiveResult(ask, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		TagView tag = surface.getTagViews().get(0);
		assertEquals("贝亲", ((TextView) tag.findViewById(R.id.tag_content)).getText().toString());

		// a second tag left without text goes away
		Screens.tap(surface, 200, 250);
		Intent ask2 = shadowOf(add).getNextStartedActivityForResult().intent;
		BrandSelectActivity cancel = Robolectric.buildActivity(BrandSelectActivity.class, ask2).setup().get();
		cancel.findViewById(R.id.search_cancel).performClick();
		shadowOf(add).receiveResult(ask2, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		assertEquals(1, surface.getTagViews().size());
		assertEquals(1, surface.getChildCount());

		((EditText) add.findViewById(R.id.title_et)).setText("新买的奶瓶");
		add.findViewById(R.id.tv_next).performClick();
		Intent finish = shadowOf(add).getNextStartedActivity();
		assertEquals(TagFinishActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("新买的奶瓶", finish.getStringExtra(TagFinishActivity.title_key));
		// The mark extra must equal the first tag's position as getXyOnPersent formats it. The
		// pics extra must hold the uploaded file's server path, which contains /files/.
		assertEquals(tag.getXyOnPersent(), finish.getStringExtra(TagFinishActivity.mark_key));
		assertTrue(finish.getStringExtra(TagFinishActivity.pics_key).contains("/files/"));

		TagFinishActivity post = Robolectric.buildActivity(TagFinishActivity.class, finish).setup().get();
		((EditText) post.findViewById(R.id.content_et)).setText("奶嘴很软，宝宝爱用");
		post.findViewById(R.id.iv_send).performClick();
		TestSupport.waitToast("发布成功");
		// After a successful send, the post screen starts the home screen.
		assertEquals(BangMaMaTaoHomeActivity.class.getName(), started(post));

		// the feed shows the new post with its tag where it was put
		BaoLiaoActivity feed = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitRow(list, "奶嘴很软，宝宝爱用");
		TagViewLayout shown = (TagViewLayout) Screens.row(list, "奶嘴很软，宝宝爱用").findViewById(R.id.tag_layout);
		assertEquals(1, shown.getTagViews().size());
		TagView shownTag = shown.getTagViews().get(0);
		assertEquals("贝亲", ((TextView) shownTag.findViewById(R.id.tag_content)).getText().toString());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) shownTag.getLayoutParams();
		// The feed rebuilds the tag's place from the stored position, so the margins may differ
		// from p_x and p_y by rounding. A delta of 1 allows for that.
		assertEquals(tag.p_x, place.leftMargin, 1);
		assertEquals(tag.p_y, place.topMargin, 1);
	}

	/** A tip to board 200, refused while a field is empty; it shows in the board's next read. */
	@Test
	public void addBaoLiaoPostsATipToTheBoard() {
		TestSupport.login("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBaoLiaoActivity.class);
		// The board id goes in as the FIND_LIST_ID_KEY extra; the same key and id later open the
		// board list that must show the tip.
		intent.putExtra(FindFragment.FIND_LIST_ID_KEY, "200");
		final AddBaoLiaoActivity add = Robolectric.buildActivity(AddBaoLiaoActivity.class, intent).setup().get();
		// An empty form is refused for its title first. With title and content set, the next
		// refusal is for the price.
		add.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("请输入标题");
		((EditText) add.findViewById(R.id.title_et)).setText("奶粉限时特价");
		((EditText) add.findViewById(R.id.content_et)).setText("旗舰店满199减50");
		add.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("请输入价格");
		((EditText) add.findViewById(R.id.price_et)).setText("149");
		((EditText) add.findViewById(R.id.channel_et)).setText("天猫");
		((EditText) add.findViewById(R.id.url_et)).setText("http://item.shop.example/milk");

		// Adds one picture and waits until pics_layout holds exactly one child before sending.
		add.findViewById(R.id.add_pic_button).performClick();
		Screens.pickPicture(add);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((LinearLayout) add.findViewById(R.id.pics_layout)).getChildCount() == 1;
			}
		});
		add.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("发布成功");
		// On success the form closes itself.
		assertTrue(add.isFinishing());

		Intent board = new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class);
		board.putExtra(FindFragment.FIND_LIST_ID_KEY, "200");
		SecondHandActivity boardList = Robolectric.buildActivity(SecondHandActivity.class, board).setup().get();
		Screens.waitRow((ListView) boardList.findViewById(R.id.pull_to_refresh_listview), "奶粉限时特价");
	}

	/** The detail: pictures, buy, comment, and for the owner modify then delete. */
	@Test
	public void detailCommentsAndTheOwnerModifiesThenDeletes() {
		// This user owns post b1, so the detail shows tv_edit.
		TestSupport.login("13800000001", "123456");
		ActivityController<ShaiWuDetailActivity> controller = openDetail("b1");
		ShaiWuDetailActivity detail = controller.get();
		ListView list = (ListView) detail.findViewById(R.id.pull_refresh_list);
		Screens.waitRow(list, "贝亲宽口奶瓶");
		assertEquals("爆料详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
		assertNotNull(Screens.rowOrNull(list, "看起来不错，求链接"));

		LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.imageviews_layout);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second picture must open the browser at index 1 of a two-entry URL list.
		pictures.getChildAt(1).findViewById(R.id.content_image).performClick();
		Intent browse = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(1, browse.getIntExtra("INTENT_BROWSE_POS_KEY", -1));
		assertEquals(2, browse.getStringArrayExtra("INTENT_BROWSE_LST_KEY").length);
		// The buy button opens the post's link in WebViewActivity through the input_url extra.
		detail.findViewById(R.id.buy_button).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://item.shop.example/bask/1", buy.getStringExtra("input_url"));

		((EditText) detail.findViewById(R.id.etSendMsg)).setText("我也想买一个");
		detail.findViewById(R.id.btnSendMsg).performClick();
		TestSupport.waitToast("\"评论\"成功");
		Screens.waitRow(list, "我也想买一个");

		// modify: the chooser answers 1, the form opens filled, the change shows on return
		detail.findViewById(R.id.tv_edit).performClick();
		// tv_edit starts ShaiwuModifyDelete for a result. Only the modify button's result code is
		// handed back, with null data. The detail then opens the edit form with a plain start.
		Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
		ShaiwuModifyDelete chooser = Robolectric.buildActivity(ShaiwuModifyDelete.class, choose).setup().get();
		chooser.findViewById(R.id.modify_button).performClick();
		shadowOf(detail).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		Intent form = shadowOf(detail).getNextStartedActivity();
		AddBaoLiaoActivity edit = Robolectric.buildActivity(AddBaoLiaoActivity.class, form).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.title_et);
		// The form arrives filled from the post, so the old title is checked before it is changed.
		assertEquals("贝亲宽口奶瓶", title.getText().toString());
		title.setText("贝亲宽口奶瓶(二代)");
		edit.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("修改成功");
		// Pausing and resuming runs the detail's resume path again, after which the new title must
		// show. The picture count staying at 2 shows the pictures are not added twice.
		controller.pause().resume();
		Screens.waitRow(list, "贝亲宽口奶瓶(二代)");
		assertEquals(2, pictures.getChildCount());

		// delete: the chooser answers 2, the confirm, the screen closes; the post is gone
		detail.findViewById(R.id.tv_edit).performClick();
		choose = shadowOf(detail).getNextStartedActivityForResult().intent;
		chooser = Robolectric.buildActivity(ShaiwuModifyDelete.class, choose).setup().get();
		// The same chooser answers with its delete button. After the confirm and the toast, the
		// detail finishes itself.
		chooser.findViewById(R.id.delete_button).performClick();
		shadowOf(detail).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		Screens.confirmDialog();
		TestSupport.waitToast("\"删除\"成功");
		assertTrue(detail.isFinishing());
		// My-posts is read fresh: another of the user's posts still shows, the modified one does
		// not.
		MyShaiWuActivity mine = Robolectric.buildActivity(MyShaiWuActivity.class).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.comment_listview);
		Screens.waitRow(myList, "儿童餐椅");
		assertNull(Screens.rowOrNull(myList, "贝亲宽口奶瓶(二代)"));
	}

	/** A comment's replies and replying; my posts, each opening its detail. */
	@Test
	public void replyDetailRepliesAndMyPostsOpenTheirDetail() {
		// This user is not b1's author, so b1 must be missing from their own list below.
		TestSupport.login("13800000002", "123456");
		ShaiWuDetailActivity detail = openDetail("b1").get();
		ListView comments = (ListView) detail.findViewById(R.id.pull_refresh_list);
		Screens.waitRow(comments, "看起来不错，求链接");
		// Tapping a comment starts the reply screen, which is built from that same Intent so it
		// carries the comment.
		Screens.tapRow(comments, "看起来不错，求链接");
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShaiWuReplyDetailActivity.class.getName(), open.getComponent().getClassName());

		ShaiWuReplyDetailActivity reply = Robolectric.buildActivity(ShaiWuReplyDetailActivity.class, open).setup().get();
		View screen = reply.findViewById(android.R.id.content);
		// Waits for an existing reply from the server before the comment's text and nickname are
		// checked.
		TestSupport.waitShown(screen, "已经放在详情里啦");
		assertEquals("看起来不错，求链接", ((TextView) reply.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("乐乐妈", ((TextView) reply.findViewById(R.id.tv_nickname)).getText().toString());
		((EditText) reply.findViewById(R.id.etSendMsg)).setText("谢谢，已下单");
		reply.findViewById(R.id.btnSendMsg).performClick();
		Screens.waitRow((ListView) reply.findViewById(R.id.pull_refresh_list), "谢谢，已下单");
		// Once the reply shows in the list, the input field is emptied.
		assertEquals("", ((EditText) reply.findViewById(R.id.etSendMsg)).getText().toString());

		MyShaiWuActivity mine = Robolectric.buildActivity(MyShaiWuActivity.class).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.comment_listview);
		assertEquals("我的爆料", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		Screens.waitRow(myList, "宝宝学步鞋");
		assertNull(Screens.rowOrNull(myList, "贝亲宽口奶瓶"));
		// Tapping a row of my posts opens its detail with that post's id, b11 here.
		Screens.tapRow(myList, "婴儿背带");
		assertEquals("b11", shadowOf(mine).getNextStartedActivity().getStringExtra("ShaiWuId"));
	}

	/** ShaiWuActivity and its popup, BrandSelectActivity's way back, DragViewActivity. */
	@Test
	public void shaiWuListPopupBrandSelectAndDragView() {
		// Relies on no user being logged in at first, so the first create tap leads to
		// LoginActivity.
		ShaiWuActivity shaiwu = Robolectric.buildActivity(ShaiWuActivity.class).setup().get();
		ListView list = (ListView) shaiwu.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitRow(list, "用了半年，防胀气效果不错，推荐给大家！");
		Screens.tapRow(list, "宝宝洗澡最爱，推荐给大家！");
		assertEquals("b2", shadowOf(shaiwu).getNextStartedActivity().getStringExtra("ShaiWuId"));

		shaiwu.findViewById(R.id.iv_take_photo).performClick();
		// Each menu choice dismisses the popup and starts one screen. The later taps reuse this
		// popup's content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.create_shaiwu).performClick();
		assertFalse(popup.isShowing());
		assertEquals(LoginActivity.class.getName(), started(shaiwu));
		TestSupport.login("13800000001", "123456");
		shaiwu.findViewById(R.id.iv_take_photo).performClick();
		popup.getContentView().findViewById(R.id.my_shaiwu).performClick();
		assertEquals(MyShaiWuActivity.class.getName(), started(shaiwu));
		shaiwu.findViewById(R.id.iv_take_photo).performClick();
		popup.getContentView().findViewById(R.id.create_shaiwu).performClick();
		assertEquals(AddShaiWuActivity.class.getName(), started(shaiwu));

		// back from the tag picker answers RESULT_OK with no text
		BrandSelectActivity brands = Robolectric.buildActivity(BrandSelectActivity.class).setup().get();
		// Built without a launching Intent. Back alone must finish it with RESULT_OK and an empty
		// tag text.
		brands.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		assertEquals("", shadowOf(brands).getResultIntent().getStringExtra(AddShaiWuActivity.TAG_VIEW_GET_TEXT_KEY));
		assertTrue(brands.isFinishing());

		// the drag screen moves its tag with the finger, kept 20 px inside the square
		DragViewActivity drag = Robolectric.buildActivity(DragViewActivity.class).setup().get();
		RelativeLayout surface = (RelativeLayout) drag.findViewById(R.id.tag_layout);
		View tag = surface.getChildAt(0);
		int left = tag.getLeft();
		int top = tag.getTop();
		// Down at (5,5), then a move to (35,45), shifts the tag by (30,40) from its laid-out
		// place.
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 35, 45, 0));
		assertEquals(left + 30, tag.getLeft());
		assertEquals(top + 40, tag.getTop());
		// A move to (-500,-500) would push both edges far below zero; they stop at 20 instead.
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, -500, -500, 0));
		assertEquals(20, tag.getLeft());
		assertEquals(20, tag.getTop());
		// Lifting the finger must not leave a CustomDialog as the latest dialog.
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 12, MotionEvent.ACTION_UP, -500, -500, 0));
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
	}
}
