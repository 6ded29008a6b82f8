/*
 * Drives the post-type chooser, the post form and the board lists through Robolectric against the
 * server that TestSupport starts before each test. The first test clicks each type button and
 * checks only the intent the chooser starts, without opening the form. The other two tests log in
 * with different accounts and follow the started intents with Screens.follow. They fill in and
 * send the form, and one of them also picks a picture through a faked content resolver. Both then
 * reopen a board list and check that the new post is shown there.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.find.GuangChangAddActivity;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;
import com.welvivel.bangmamatao.secondhand.mysecond.MySecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

/** The post types, and writing a post with a picture to its board. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	/**
	 * Runs before every test, so the screens' requests always have a running server to answer
	 * them.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Screens.open builds the activity and runs it through setup(), so each call returns a fresh
	 * chooser that is already created, started and resumed.
	 */
	private static GuangChangAddActivity types() {
		return Screens.open(GuangChangAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GuangChangAddActivity.class));
	}

	@Test
	public void eachTypeOpensItsFormWithBoardAndTitle() {
		GuangChangAddActivity types = types();
		assertEquals("发布类型", ((TextView) types.findViewById(R.id.tv_title)).getText().toString());
		// The two arrays are parallel: the button at index i must start the form with expected[i]
		// as its board id and title. For example, the gc_xzwp button must send "93" with its
		// title, so a new type needs an entry at the same index in both arrays.
		int[] ids = { R.id.gc_bbx, R.id.gc_htjl, R.id.gc_xzwp, R.id.gc_lmkt };
		String[][] expected = { { "91", "宝宝秀" }, { "92", "话题交流" }, { "93", "闲置物品" }, { "114", "辣妈课堂" } };
		for (int i = 0; i < ids.length; i++) {
			types.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass reads only the
			// intent its own click started. A click that starts nothing gives null and fails on
			// getComponent.
			Intent next = shadowOf(types).getNextStartedActivity();
			assertEquals(AddSecondHandActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(expected[i][0], next.getStringExtra(FindFragment.FIND_LIST_ID_KEY));
			assertEquals(expected[i][1], next.getStringExtra(GuangChangAddActivity.TITLE_NAME));
		}
		// This last type opens a different form, and only its board id is checked, not a title.
		types.findViewById(R.id.gc_gwfx).performClick();
		Intent share = shadowOf(types).getNextStartedActivity();
		assertEquals(AddBaoLiaoActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("200", share.getStringExtra(FindFragment.FIND_LIST_ID_KEY));
		// The back button finishes the chooser instead of starting another screen.
		types.findViewById(R.id.rl_back).performClick();
		assertTrue(types.isFinishing());
	}

	@Test
	public void aPostWithAPictureLandsInItsBoardAndEmptyFieldsAreRefused() {
		TestSupport.login("13800000002", "123456");
		GuangChangAddActivity types = types();
		types.findViewById(R.id.gc_xzwp).performClick();
		// follow fails unless the click started AddSecondHandActivity, and it opens the form with
		// that same intent, so the board id and title reach the form.
		AddSecondHandActivity form = Screens.follow(types, AddSecondHandActivity.class);
		assertEquals("闲置物品", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

		// A blank form is refused with the title toast first; only once a title is set does the
		// content toast appear, so the checks depend on this title-then-content order.
		form.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("请输入标题");
		((EditText) form.findViewById(R.id.et_title)).setText("宝宝餐椅转让");
		form.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("请输入内容");
		((EditText) form.findViewById(R.id.et_content)).setText("八成新，自提");

		// choose a picture: it is uploaded and shown in the form
		form.findViewById(R.id.iv_add_pic).performClick();
		// The picker is started for a result, and the GET_CONTENT intent sits wrapped inside its
		// EXTRA_INTENT extra, so the action is read from the inner intent.
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
		Uri picture = Uri.parse("content://com.example.gallery/pictures/7");
		// The content resolver hands back these few bytes for the picture's uri, so the form has
		// data to upload without any gallery app.
		shadowOf(form.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 }));
		// Delivers RESULT_OK with the uri to the request the form made, as if a picture had been
		// chosen; pick.intent identifies that request.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		final ViewGroup pics = (ViewGroup) form.findViewById(R.id.pics_layout);
		// The upload finishes asynchronously, so the test waits until pics_layout holds exactly
		// one child view.
		TestSupport.waitUntil(() -> pics.getChildCount() == 1);

		form.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("发布成功");
		// A successful send closes the form.
		assertTrue(form.isFinishing());

		// the next read of the board shows it first
		Intent board = new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class);
		// The board id and title match the type picked above, so the list reads the same board the
		// post was sent to.
		board.putExtra(FindFragment.FIND_LIST_ID_KEY, "93");
		board.putExtra(FindFragment.FIND_LIST_TITLE_KEY, "闲置物品");
		SecondHandActivity list = Screens.open(SecondHandActivity.class, board);
		// waitShown searches the whole window, so both the title and the content must be drawn
		// somewhere on the list screen.
		TestSupport.waitShown(list.getWindow().getDecorView(), "宝宝餐椅转让");
		TestSupport.waitShown(list.getWindow().getDecorView(), "八成新，自提");
	}

	@Test
	public void aPostFromTheListOfAllBoardsHasNoBoardAndHeadsThatList() {
		TestSupport.login("13800000003", "123456");
		// The intent carries no board extra, which opens the list of all boards named in the test.
		Intent all = new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class);
		SecondHandActivity list = Screens.open(SecondHandActivity.class, all);
		list.findViewById(R.id.add_button).performClick();
		AddSecondHandActivity form = Screens.follow(list, AddSecondHandActivity.class);
		((EditText) form.findViewById(R.id.et_title)).setText("童车出让");
		((EditText) form.findViewById(R.id.et_content)).setText("九成新");
		form.findViewById(R.id.tv_send).performClick();
		TestSupport.waitToast("发布成功");

		// Opening the list again gives a new screen that loads from the server again, instead of
		// keeping the rows read before the post existed.
		list = Screens.open(SecondHandActivity.class, all);
		final ListView rows = (ListView) list.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitListShows(rows, "童车出让");
		// The adapter counts header views first, so the position getHeaderViewsCount() is the
		// first real row; its title proves that the new post comes first.
		SecondHandEntity first = (SecondHandEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		assertEquals("童车出让", first.getTitle());
		// tapRow draws each adapter row again and calls performItemClick on the match, so a row
		// off screen can still be tapped.
		Screens.tapRow(rows, "童车出让");
		SecondHandDetailActivity detail = Screens.follow(list, SecondHandDetailActivity.class);
		TestSupport.waitShown(detail.getWindow().getDecorView(), "九成新");
		// The same logged-in account wrote the post, so it must also appear in that account's own
		// list.
		list.findViewById(R.id.mylist_button).performClick();
		MySecondHandActivity mine = Screens.follow(list, MySecondHandActivity.class);
		Screens.waitListShows((ListView) mine.findViewById(R.id.comment_listview), "童车出让");
	}
}
