/*
 * Checks the guard rules behind the market screens: who may bid, how long a comment may be, and
 * where the map falls back when coordinates are unusable. It reuses MarketJobsTest's static
 * helpers, so openDetail's wait for the price field applies here too.
 */
package com.welvivel.bangmamatao.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaMapActivity;
import com.welvivel.bangmamatao.jingjia.detail.entity.JingJiaEntity;
import com.welvivel.bangmamatao.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the market's jobs rest on: no bid on one's own item, the comment length, the map's
 * fallback point.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void aBidNeedsASignedInUserOtherThanTheSeller() {
		// No login happens before this call, so the first detail is seen signed out.
		JingJiaDetailActivity signedOut = MarketJobsTest.openDetail("j1").get();
		signedOut.findViewById(R.id.bid_bt).performClick();
		// Signed out, the bid click starts LoginActivity and shows a toast.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您还没登陆", ShadowToast.getTextOfLatestToast());

		TestSupport.login("13800000001", "123456");
		JingJiaDetailActivity seller = MarketJobsTest.openDetail("j1").get();
		seller.findViewById(R.id.bid_bt).performClick();
		assertEquals("不能给自己出价", ShadowToast.getTextOfLatestToast());
		// The seller only gets a toast; assertNull proves that no screen was started.
		assertNull(shadowOf(seller).getNextStartedActivity());
	}

	@Test
	public void aCommentMustHoldTwoToFortyCharacters() {
		TestSupport.login("13800000002", "123456");
		JingJiaDetailActivity detail = MarketJobsTest.openDetail("j3").get();
		EditText input = (EditText) detail.findViewById(R.id.etSendMsg);
		// Checked in order: empty, one character (below the minimum of two), and 41 characters
		// (above the maximum of 40). Each click must be refused with its own toast, which is read
		// as the latest one.
		String[][] cases = { { "", "你输入的内容为空" }, { "好", "请输入2个字符以上" },
				{ new String(new char[41]).replace('\0', '好'), "请输入40个字符以内" } };
		for (String[] c : cases) {
			input.setText(c[0]);
			detail.findViewById(R.id.btnSendMsg).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}

		// Exactly 40 characters is accepted, so the upper bound is inclusive. Since the list then
		// holds exactly one data row, j3 had no comments before.
		input.setText(new String(new char[40]).replace('\0', '好'));
		detail.findViewById(R.id.btnSendMsg).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.pull_refresh_list);
		MarketJobsTest.waitCount(comments, comments.getHeaderViewsCount() + comments.getFooterViewsCount() + 1);
	}

	@Test
	public void theMapFallsBackToAFixedPointWhenTheCoordinatesDoNotParse() {
		JingJiaEntity goods = new JingJiaEntity();
		// An empty latitude cannot be parsed, so even with a valid longitude the whole point falls
		// back. A null entity is expected to take the same fallback.
		goods.setLat("");
		goods.setLon("116.4");
		for (JingJiaEntity given : new JingJiaEntity[] { goods, null }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingJiaMapActivity.class);
			intent.putExtra(JingJiaDetailActivity.LOCATION_KEY, given);
			JingJiaMapActivity map = Robolectric.buildActivity(JingJiaMapActivity.class, intent).setup().get();
			Marker marker = (Marker) ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
			// Both cases must land on the same fixed point, compared within 1e-9.
			assertEquals(39.963175, marker.getPosition().latitude, 1e-9);
			assertEquals(116.400244, marker.getPosition().longitude, 1e-9);
		}
	}
}
