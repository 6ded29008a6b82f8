/*
 * Drives the bao-liao screens under Robolectric against the test server and checks what each
 * screen shows. The first test builds a feed row directly from ShaiWuFragmentAdapter. The other
 * two log in through TestSupport, open real activities, click their buttons and wait for the toast
 * or list row that results. The owner test depends on its steps running in order: the session
 * changes between opening the feed and clicking delete.
 */
package com.welvivel.bangmamatao.baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.shaiwu.adapter.ShaiWuFragmentAdapter;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.tagview.TagFinishActivity;
import com.welvivel.bangmamatao.tagview.TagView;
import com.welvivel.bangmamatao.tagview.TagViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rules the bao-liao jobs rest on: the tag mark string, the length bounds, owner-only delete. */
@RunWith(RobolectricTestRunner.class)
public class BaoLiaoRulesTest {

	/**
	 * Runs before every test, so each test starts with the server up and can log in and load data.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Joins n copies of s; n of 0 gives an empty string. Used to build texts just over and just at
	 * a length bound, for example repeat("好", 41) is 41 characters long.
	 */
	private static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** "x,y,text;..." read by the feed puts each tag at x, y of the square side, and reads back the same. */
	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void markStringIsReadIntoPlaceAndWrittenBackTheSame() {
		// The mdpi qualifier makes one dp one pixel, so this width is 320 and the picture square
		// is 320 by 320.
		int side = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		ShaiWuEntity post = new ShaiWuEntity();
		post.setPics("http://127.0.0.1/img/a.png");
		post.setLike_total("0");
		// Two entries separated by ";;" must give two tags. Each entry is x and y as fractions of
		// the side, then the text.
		post.setMark("0.25,0.5,奶瓶;;0.6,0.125,推车");
		ArrayList<ShaiWuEntity> posts = new ArrayList<ShaiWuEntity>();
		posts.add(post);
		ShaiWuFragmentAdapter adapter = new ShaiWuFragmentAdapter(RuntimeEnvironment.getApplication());
		adapter.setEntities(posts);
		// Passing a null convertView makes the adapter inflate a fresh row.
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

		// The picture area is as tall as it is wide, so tag fractions of the side map straight
		// onto the square.
		assertEquals(side, row.findViewById(R.id.function_view).getLayoutParams().height);
		TagViewLayout tags = (TagViewLayout) row.findViewById(R.id.tag_layout);
		assertEquals(2, tags.getTagViews().size());
		TagView first = tags.getTagViews().get(0);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) first.getLayoutParams();
		// With a side of 320 the first tag sits at (int)(320 * 0.25) = 80 from the left and
		// (int)(320 * 0.5) = 160 from the top.
		assertEquals((int) (side * 0.25f), place.leftMargin);
		assertEquals((int) (side * 0.5f), place.topMargin);
		assertEquals("奶瓶", ((TextView) first.findViewById(R.id.tag_content)).getText().toString());
		// The tag writes back the same "x,y,text" it was read from, so saving an untouched post
		// keeps its marks.
		assertEquals("0.25,0.5,奶瓶", first.getXyOnPersent());
		assertEquals("0.6,0.125,推车", tags.getTagViews().get(1).getXyOnPersent());
		// a malformed mark shows no tag and breaks nothing
		post.setMark("bad");
		// The old row is passed back in as convertView. This checks that a reused row drops the
		// earlier tags instead of keeping them.
		row = adapter.getView(0, row, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals(0, ((TagViewLayout) row.findViewById(R.id.tag_layout)).getChildCount());
	}

	/** Comments and replies take 2 to 40 characters; a shai-wu text 5 to 140. */
	@Test
	public void lengthBounds() {
		TestSupport.login("13800000002", "123456");
		ShaiWuDetailActivity detail = BaoLiaoJobsTest.openDetail("b2").get();
		EditText comment = (EditText) detail.findViewById(R.id.etSendMsg);
		// Each pair is an input and the toast it must raise. Empty, 1 and 41 characters are
		// refused; 40 and 2 are sent.
		String[][] cases = { { "", "你输入的内容为空" }, { "好", "请输入2个字符以上" },
				{ repeat("好", 41), "请输入40个字符以内" }, { repeat("好", 40), "\"评论\"成功" }, { "好用", "\"评论\"成功" } };
		for (String[] c : cases) {
			// The toast record is cleared on each pass so waitToast cannot match a toast left over
			// from the previous case.
			ShadowToast.reset();
			comment.setText(c[0]);
			detail.findViewById(R.id.btnSendMsg).performClick();
			TestSupport.waitToast(c[1]);
		}

		// Opens the publish screen directly, with a title, a picture path and an empty mark, so
		// only the text length decides the outcome.
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
				TagFinishActivity.class);
		intent.putExtra(TagFinishActivity.title_key, "标题");
		intent.putExtra(TagFinishActivity.pics_key, "/img/a.png");
		intent.putExtra(TagFinishActivity.mark_key, "");
		TagFinishActivity post = Robolectric.buildActivity(TagFinishActivity.class, intent).setup().get();
		EditText text = (EditText) post.findViewById(R.id.content_et);
		// The shai-wu text bounds: 4 characters and 141 characters are refused, 140 and exactly 5
		// are published.
		String[][] texts = { { "四个字呀", "输入内容须大于5个字符" }, { repeat("好", 141), "输入内容须不超过140字符" },
				{ repeat("好", 140), "发布成功" }, { "五个字正好", "发布成功" } };
		for (String[] c : texts) {
			ShadowToast.reset();
			text.setText(c[0]);
			post.findViewById(R.id.iv_send).performClick();
			TestSupport.waitToast(c[1]);
		}
	}

	/** Only the owner sees delete and edit; a delete sent for another's post is refused and the row stays. */
	@Test
	public void onlyTheOwnerDeletes() {
		TestSupport.login("13800000002", "123456");
		ShaiWuDetailActivity others = BaoLiaoJobsTest.openDetail("b1").get();
		Screens.waitRow((ListView) others.findViewById(R.id.pull_refresh_list), "贝亲宽口奶瓶");
		// On another user's post the detail page hides its edit entry completely.
		assertEquals(View.GONE, others.findViewById(R.id.tv_edit).getVisibility());

		TestSupport.login("13800000001", "123456");
		BaoLiaoActivity feed = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitRow(list, "用了半年，防胀气效果不错，推荐给大家！");
		View own = Screens.row(list, "用了半年，防胀气效果不错，推荐给大家！");
		assertEquals(View.VISIBLE, own.findViewById(R.id.delet).getVisibility());
		// The other user's row keeps the space for its delete control but hides it (INVISIBLE, not
		// GONE), so the row layout does not shift.
		assertEquals(View.INVISIBLE, Screens.row(list, "宝宝很爱吃，推荐给大家！").findViewById(R.id.delet).getVisibility());

		// the session turns to another user while the row still offers delete: the server refuses
		TestSupport.login("13800000002", "123456");
		// The row is fetched again after the login switch, while it still shows the delete control
		// the feed drew for the first user.
		own = Screens.row(list, "用了半年，防胀气效果不错，推荐给大家！");
		own.findViewById(R.id.delet).performClick();
		Screens.confirmDialog();
		// The server checks ownership itself, so a client that still shows delete cannot remove
		// another user's post.
		TestSupport.waitToast("只能删除自己的爆料");
		// After the refusal the post is still listed.
		assertNotNull(Screens.rowOrNull(list, "用了半年，防胀气效果不错，推荐给大家！"));
	}
}
