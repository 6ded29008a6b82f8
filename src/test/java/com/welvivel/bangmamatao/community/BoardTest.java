/*
 * Opens a board list by its id and title, as the community screen does, and checks that it shows
 * only that board's posts together with their comment counts. It then checks the two header
 * entries. The add entry sends a guest to log in and sends a user to the form with the board id.
 * The "my posts" entry lists only the current user's posts, and each row opens its post by id.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.mysecond.MySecondHandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A board's list with its add and "my posts" entries, and my posts. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Starts the test server before each test.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void boardListsItsPostsAndLeadsToAddAndMyPosts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class);
		// The board id travels in the extra under FIND_LIST_ID_KEY; "91" selects the board whose
		// posts this test expects.
		intent.putExtra(FindFragment.FIND_LIST_ID_KEY, "91");
		intent.putExtra(FindFragment.FIND_LIST_TITLE_KEY, "宝宝秀");
		SecondHandActivity board = Screens.open(SecondHandActivity.class, intent);
		View root = board.getWindow().getDecorView();
		assertEquals("宝宝秀", ((TextView) board.findViewById(R.id.tv_select)).getText().toString());
		TestSupport.waitShown(root, "我家宝宝会走路啦");
		TestSupport.waitShown(root, "周末带宝宝去公园");
		// A post from another board must not appear, which shows that the list is filtered by the
		// board id.
		assertNull(TestSupport.find(root, "闲置婴儿床转让"));
		ListView list = (ListView) board.findViewById(R.id.pull_to_refresh_listview);
		// The comment count in a row is the number followed by the "评论" suffix, here 2.
		assertEquals("2评论", ((TextView) Screens.row(list, "我家宝宝会走路啦").findViewById(R.id.tv_pinglun)).getText().toString());

		// a guest is sent to log in; a user gets the form for this board
		board.findViewById(R.id.add_button).performClick();
		// With no login yet, the first click starts the login screen instead of the form.
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login("13800000001", "123456");
		board.findViewById(R.id.add_button).performClick();
		Intent add = shadowOf(board).getNextStartedActivity();
		assertEquals(AddSecondHandActivity.class.getName(), add.getComponent().getClassName());
		// The form receives the same board id, so a new post is filed under this board.
		assertEquals("91", add.getStringExtra(FindFragment.FIND_LIST_ID_KEY));

		// my posts in this board: mine only, each opening its post
		board.findViewById(R.id.mylist_button).performClick();
		MySecondHandActivity mine = Screens.follow(board, MySecondHandActivity.class);
		View mineRoot = mine.getWindow().getDecorView();
		TestSupport.waitShown(mineRoot, "周末带宝宝去公园");
		TestSupport.waitShown(mineRoot, "我家宝宝会走路啦");
		assertNull(TestSupport.find(mineRoot, "宝宝百天照"));
		// The adapter count includes the list's header and footer views. Subtracting them leaves
		// the two posts of this user.
		assertEquals(2, ((ListView) mine.findViewById(R.id.comment_listview)).getAdapter().getCount()
				- ((ListView) mine.findViewById(R.id.comment_listview)).getHeaderViewsCount()
				- ((ListView) mine.findViewById(R.id.comment_listview)).getFooterViewsCount());
		Screens.tapRow((ListView) mine.findViewById(R.id.comment_listview), "周末带宝宝去公园");
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(SecondHandDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row opens its post by id alone; "s6" is the post with the tapped title.
		assertEquals("s6", detail.getStringExtra("SecondHandId"));
	}
}
