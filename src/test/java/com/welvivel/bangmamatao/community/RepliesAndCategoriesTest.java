/*
 * Checks the reply list, the two category grids and an experience detail screen with its comments,
 * through Robolectric against the server started before each test. Each screen is either opened
 * directly with an explicit intent or followed from the intent that a click started. Texts are
 * found with the Screens and TestSupport helpers, which poll until the asynchronous load has drawn
 * them. The reply and detail tests log in first, while the category test starts from the home
 * screen without logging in.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FenLeiActivity;
import com.welvivel.bangmamatao.find.FenLeiActivity2;
import com.welvivel.bangmamatao.find.ReplysActivity;
import com.welvivel.bangmamatao.find.detail.FindDetailActivity;
import com.welvivel.bangmamatao.find.detail.FindDetailFeedBackListActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My replies, the category pages, the experience detail and its comments. */
@RunWith(RobolectricTestRunner.class)
public class RepliesAndCategoriesTest {

	/**
	 * Every test needs a running server before any screen starts loading.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void myRepliesOpenTheirPosts() {
		TestSupport.login("13800000001", "123456");
		ReplysActivity replies = Screens.open(ReplysActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReplysActivity.class));
		// The title of this screen is read from tv_select, not from tv_title as on the other
		// screens.
		assertEquals("我的回复", ((TextView) replies.findViewById(R.id.tv_select)).getText().toString());
		ListView list = (ListView) replies.findViewById(R.id.pull_to_refresh_listview);
		// Waits for the first reply to load; after that, the second text can be checked once
		// without another wait.
		Screens.waitListShows(list, "学习了");
		assertTrue(Screens.listShows(list, "我家宝宝会走路啦"));

		// the top-right button has no popup on this screen: the tap does nothing
		replies.findViewById(R.id.iv_take_photo).performClick();

		// Tapping a reply starts the detail of the post it belongs to, which is identified here by
		// the SecondHandId extra "s1".
		Screens.tapRow(list, "学习了");
		Intent detail = shadowOf(replies).getNextStartedActivity();
		assertEquals(SecondHandDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s1", detail.getStringExtra("SecondHandId"));
		// On this screen the left button acts as back and finishes it.
		replies.findViewById(R.id.iv_left_popup).performClick();
		assertTrue(replies.isFinishing());
	}

	@Test
	public void categoryPagesFromTheHomeOpenACategory() {
		// The home screen is built with no login, so the category pages must load without an
		// account.
		BangMaMaTaoHomeActivity home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup().get();
		home.findViewById(R.id.iv_left_popup).performClick();
		FenLeiActivity fenlei = Screens.follow(home, FenLeiActivity.class);
		assertEquals("分类搜索", ((TextView) fenlei.findViewById(R.id.tv_title)).getText().toString());
		// The tab strip is hidden on this category page.
		assertEquals(View.GONE, fenlei.findViewById(R.id.tabs).getVisibility());
		GridView grid = (GridView) fenlei.findViewById(R.id.fenlei_grid);
		// Waits for one category to load, then taps a different one; tapRow draws every adapter
		// row, so the tapped one need not be on screen.
		Screens.waitListShows(grid, "奶粉");
		Screens.tapRow(grid, "纸尿裤");
		Intent page = shadowOf(fenlei).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The web page intent gets a search address whose query ends with the tapped category, and
		// the same text as its name under the "actity_name" key as spelled.
		assertEquals("http://s.shop.example/search?q=纸尿裤", page.getStringExtra("input_url"));
		assertEquals("纸尿裤", page.getStringExtra("actity_name"));

		// The second category screen is opened directly with a bare intent.
		FenLeiActivity2 brands = Screens.open(FenLeiActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), FenLeiActivity2.class));
		GridView brandGrid = (GridView) brands.findViewById(R.id.fenlei_grid);
		Screens.waitListShows(brandGrid, "贝亲");
		// Its grid has a brand and lacks a category from the first screen, which shows that the
		// two screens read different lists.
		assertTrue(!Screens.listShows(brandGrid, "奶粉"));
	}

	@Test
	public void experienceDetailLoadsAndActs() {
		TestSupport.login("13800000002", "123456");
		// A bare intent with no extras opens the detail, so the screen loads whatever post it
		// reads when given no id.
		FindDetailActivity detail = Screens.open(FindDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class));
		View root = detail.getWindow().getDecorView();
		TestSupport.waitShown(root, "新手妈妈必看：宝宝第一年");
		assertEquals("果果妈", ((TextView) detail.findViewById(R.id.public_name)).getText().toString());
		// The comment count shows "0" before this test sends its comment.
		assertEquals("0", ((TextView) detail.findViewById(R.id.feed_back_cout)).getText().toString());

		detail.findViewById(R.id.like_bt).performClick();
		TestSupport.waitToast("成功\"喜欢\"此商品");
		// The comment button shows the input layout; after the success toast for the send, the
		// layout must be hidden again.
		detail.findViewById(R.id.comment_button).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_layout).getVisibility());
		((EditText) detail.findViewById(R.id.feed_back_text)).setText("很有用");
		detail.findViewById(R.id.send_button).performClick();
		TestSupport.waitToast("成功评论");
		assertEquals(View.GONE, detail.findViewById(R.id.comment_layout).getVisibility());

		// The comment icon opens the full comment list, which is followed from the intent the
		// click started.
		detail.findViewById(R.id.feed_back_iv).performClick();
		FindDetailFeedBackListActivity all = Screens.follow(detail, FindDetailFeedBackListActivity.class);
		assertEquals("所有评论", ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) all.findViewById(R.id.pull_to_refresh_listview);
		// The wait is for a row text from the server's comments, not for the comment just sent.
		Screens.waitListShows(list, "美赞臣金装婴儿奶粉1段900g");
	}
}
