/*
 * Opens a community post the way the lists do, by id only, and drives it as a reader, as its owner
 * and as a commenter. A reader sees the pictures and can like and comment, and a comment opens its
 * replies. The owner's edit entry opens a chooser for a result, and the chooser's answer leads to
 * modify or to delete: 1 opens the post's own form, 2 asks for a confirm and then deletes. The
 * bounds on comment and reply length are checked on both the post page and a comment's reply page.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandModifyDelete;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandReplyDetailActivity;
import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.secondhand.detail.entity.SecondHandInfoEntity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post (pictures, like, comment, buy, the owner's modify and delete), a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

	/**
	 * Starts the test server before each test.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Opens a post as the board list, my posts, my replies and a push do: id only, no board. */
	private ActivityController<SecondHandDetailActivity> controller;

	/**
	 * Each call builds a new controller and replaces the field, so later pause and resume calls
	 * reach the post opened last.
	 */
	private SecondHandDetailActivity post(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandDetailActivity.class);
		intent.putExtra("SecondHandId", id);
		controller = Robolectric.buildActivity(SecondHandDetailActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * Fills the comment box and presses send, the two steps every comment check takes.
	 */
	private static void send(SecondHandDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.etSendMsg)).setText(text);
		detail.findViewById(R.id.btnSendMsg).performClick();
	}

	@Test
	public void postShowsPicturesAndTakesALikeAndAComment() {
		TestSupport.login("13800000002", "123456");
		SecondHandDetailActivity detail = post("s1");
		View root = detail.getWindow().getDecorView();
		TestSupport.waitShown(root, "今天第一次自己走了五步，好激动！");
		assertEquals("帖子详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// A reader who is not the owner sees no edit entry, and a plain post has no save-and-buy
		// bar.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.save_and_buy_bt).getVisibility());
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.imageviews_layout);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second picture opens the browser at index 1 of a list of 2.
		pictures.getChildAt(1).findViewById(R.id.content_image).performClick();
		Intent browse = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(1, browse.getIntExtra("INTENT_BROWSE_POS_KEY", -1));
		assertEquals(2, browse.getStringArrayExtra("INTENT_BROWSE_LST_KEY").length);

		detail.findViewById(R.id.iv_zhang).performClick();
		TestSupport.waitToast("\"点赞\"成功");
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_zhangshu)).getText().toString());

		send(detail, "宝宝真棒 加油");
		TestSupport.waitToast("\"评论\"成功");
		ListView comments = (ListView) detail.findViewById(R.id.pull_refresh_list);
		Screens.waitListShows(comments, "宝宝真棒 加油");
		// The comment count becomes 3 once the new comment is listed.
		assertEquals("3", ((TextView) detail.findViewById(R.id.tv_pinglun)).getText().toString());

		// a comment opens its replies
		Screens.tapRow(comments, "学习了");
		Intent replies = shadowOf(detail).getNextStartedActivity();
		assertEquals(SecondHandReplyDetailActivity.class.getName(), replies.getComponent().getClassName());
		// The replies page receives the whole comment entity, not just its id.
		assertEquals("c115", ((CommentEntity) replies.getSerializableExtra("Reply_entity")).getId());

		// a shopping share offers buying its goods
		SecondHandDetailActivity share = post("s5");
		TestSupport.waitShown(share.getWindow().getDecorView(), "防胀气，宝宝喝奶不呛");
		// Only a shopping share shows the buy bar; its buy button opens the goods page in the web
		// view.
		assertEquals(View.VISIBLE, share.findViewById(R.id.save_and_buy_bt).getVisibility());
		share.findViewById(R.id.buy_button).performClick();
		Intent buy = shadowOf(share).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://item.shop.example/bbs/5", buy.getStringExtra("input_url"));
	}

	@Test
	public void ownerModifiesThroughTheFormOfThePostsBoardAndDeletes() {
		TestSupport.login("13800000001", "123456");
		SecondHandDetailActivity detail = post("s6");
		TestSupport.waitShown(detail.getWindow().getDecorView(), "天气真好");
		View edit = detail.findViewById(R.id.tv_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());

		// the chooser answers 1 for modify
		edit.performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
		// The edit entry is started for a result with request code 100.
		assertEquals(100, chooser.requestCode);
		SecondHandModifyDelete modifyDelete = Screens.open(SecondHandModifyDelete.class, chooser.intent);
		modifyDelete.findViewById(R.id.bt_modify).performClick();
		// The modify button answers 1 and closes the chooser.
		assertEquals(1, shadowOf(modifyDelete).getResultCode());
		assertTrue(modifyDelete.isFinishing());

		// modify without SecondHandBid: the post's own board picks the plain form
		shadowOf(detail).receiveResult(chooser.intent, 1, null);
		AddSecondHandActivity form = Screens.follow(detail, AddSecondHandActivity.class);
		assertEquals("周末带宝宝去公园", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
		((EditText) form.findViewById(R.id.et_title)).setText("周末带宝宝去植物园");
		form.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("修改成功");
		// A reload of the detail shows the changed title.
		controller.pause().resume();
		TestSupport.waitShown(detail.getWindow().getDecorView(), "周末带宝宝去植物园");

		// delete after the confirm; the board no longer lists it
		shadowOf(detail).receiveResult(chooser.intent, 2, null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.custom_dialog_confirm).performClick();
		TestSupport.waitToast("\"删除\"成功");
		// After a delete the detail closes, and a fresh board list no longer shows the post.
		assertTrue(detail.isFinishing());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class);
		intent.putExtra(FindFragment.FIND_LIST_ID_KEY, "91");
		SecondHandActivity board = Screens.open(SecondHandActivity.class, intent);
		TestSupport.waitShown(board.getWindow().getDecorView(), "我家宝宝会走路啦");
		assertNull(TestSupport.find(board.getWindow().getDecorView(), "周末带宝宝去植物园"));

		// an own shopping share is modified in the bao-liao form
		TestSupport.login("13800000006", "123456");
		SecondHandDetailActivity share = post("s5");
		TestSupport.waitShown(share.getWindow().getDecorView(), "防胀气，宝宝喝奶不呛");
		share.findViewById(R.id.tv_edit).performClick();
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, 1, null);
		Intent baoliao = shadowOf(share).getNextStartedActivity();
		assertEquals(AddBaoLiaoActivity.class.getName(), baoliao.getComponent().getClassName());
		assertEquals("s5", ((SecondHandInfoEntity) baoliao.getSerializableExtra("IS_MODIFY")).getId());
	}

	@Test
	public void commentsAndRepliesAreTwoToFortyCharacters() {
		TestSupport.login("13800000002", "123456");
		SecondHandDetailActivity detail = post("s3");
		TestSupport.waitShown(detail.getWindow().getDecorView(), "九成新，同城自提");
		// This string holds exactly 40 characters, ten of them four times over.
		String forty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		send(detail, "");
		// These toasts are read right away, without waiting: the bounds are checked before any
		// request is made.
		assertEquals("你输入的内容为空", ShadowToast.getTextOfLatestToast());
		send(detail, "好");
		assertEquals("请输入2个字符以上", ShadowToast.getTextOfLatestToast());
		send(detail, forty + "!");
		assertEquals("请输入40个字符以内", ShadowToast.getTextOfLatestToast());
		// nothing was sent: the text is kept
		assertEquals(forty + "!", ((EditText) detail.findViewById(R.id.etSendMsg)).getText().toString());
		send(detail, "好的");
		TestSupport.waitToast("\"评论\"成功");
		// Exactly 40 characters are sent and listed.
		send(detail, forty);
		Screens.waitListShows((ListView) detail.findViewById(R.id.pull_refresh_list), forty);

		// a comment's reply page keeps the same bounds, and a reply shows under it
		CommentEntity comment = new CommentEntity();
		// The reply page needs only the comment's id to load its replies.
		comment.setId("c119");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandReplyDetailActivity.class);
		intent.putExtra("Reply_entity", comment);
		SecondHandReplyDetailActivity replies = Screens.open(SecondHandReplyDetailActivity.class, intent);
		View root = replies.getWindow().getDecorView();
		TestSupport.waitShown(root, "谢谢支持");
		assertNotNull(TestSupport.find(root, "说得好，赞一个"));
		((EditText) replies.findViewById(R.id.etSendMsg)).setText("好");
		replies.findViewById(R.id.btnSendMsg).performClick();
		// The reply box refuses 1 character, the same lower bound as comments.
		assertEquals("请输入2个字符以上", ShadowToast.getTextOfLatestToast());
		((EditText) replies.findViewById(R.id.etSendMsg)).setText("我也想要这张床");
		replies.findViewById(R.id.btnSendMsg).performClick();
		TestSupport.waitShown(root, "我也想要这张床");
	}
}
