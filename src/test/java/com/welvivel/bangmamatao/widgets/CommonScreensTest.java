/*
 * Robolectric tests for two screens that other screens open through intent extras. WebViewActivity
 * must show the title, load the URL, and on back either start the home screen or only finish,
 * depending on back_home. PicBrowseActivity gets a start position and a list of file URLs, and its
 * index label must follow the pager.
 */
package com.welvivel.bangmamatao.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.photos.photobrowser.PicBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The two common screens opened with the extras their callers give.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

	/**
	 * setup() runs the activity through create, start and resume, so the views and the WebView
	 * load exist when this returns.
	 */
	private static WebViewActivity openWeb(boolean backHome) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("input_url", "http://shop.example/item?id=7");
		intent.putExtra("actity_name", "商品详情");
		intent.putExtra("is_from_list", false);
		intent.putExtra("back_home", backHome);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void webViewShowsTitleAndPageAndGoesHomeOnBackOnlyWhenAsked() {
		WebViewActivity web = openWeb(true);
		assertEquals("商品详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		WebView webView = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://shop.example/item?id=7", shadowOf(webView).getLastLoadedUrl());

		// With back_home true, back starts BangMaMaTaoHomeActivity and also finishes the screen.
		web.onBackPressed();
		assertEquals(BangMaMaTaoHomeActivity.class.getName(),
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());

		WebViewActivity fromList = openWeb(false);
		// With back_home false, the rl_back button finishes the screen without starting any other
		// screen.
		fromList.findViewById(R.id.rl_back).performClick();
		assertNull(shadowOf(fromList).getNextStartedActivity());
		assertTrue(fromList.isFinishing());
	}

	@Test
	public void picBrowserStartsAtTheTappedPictureAndPagesThroughAll() throws Exception {
		String[] urls = new String[3];
		for (int i = 0; i < urls.length; i++) {
			File png = File.createTempFile("pic" + i, ".png");
			FileOutputStream out = new FileOutputStream(png);
			Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			urls[i] = "file://" + png.getAbsolutePath();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicBrowseActivity.class);
		// The position is 0-based, so 1 opens the second picture and the label reads "2/3".
		intent.putExtra("INTENT_BROWSE_POS_KEY", 1);
		intent.putExtra("INTENT_BROWSE_LST_KEY", urls);
		PicBrowseActivity browse = Robolectric.buildActivity(PicBrowseActivity.class, intent).setup().get();

		final ViewPager pager = (ViewPager) browse.findViewById(R.id.pic_pager);
		TextView index = (TextView) browse.findViewById(R.id.tv_pic_index);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", index.getText().toString());
		// The current page is 1 and the pager's default offscreen limit is 1, so pages 0 to 2 all
		// get created; the test waits until all three have a drawable.
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return pager.getChildCount() == 3;
		});

		pager.setCurrentItem(2);
		// The label follows the page change without any idling.
		assertEquals("3/3", index.getText().toString());
	}
}
