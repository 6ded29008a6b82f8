/*
 * Browses a list of picture URLs full screen: initializeData reads the URLs and the start index
 * from the Intent and attaches a pager adapter that builds one ImageView per page and loads it
 * through the shared ImageLoader. An n/total label is updated on each page change.
 */
package com.welvivel.bangmamatao.photos.photobrowser;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * Pages through the pictures of the extra INTENT_BROWSE_LST_KEY (URLs), starting at the index
 * INTENT_BROWSE_POS_KEY, and shows "n/total".
 */
public class PicBrowseActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private static final String INTENT_BROWSE_POS_KEY = "INTENT_BROWSE_POS_KEY";
	private static final String INTENT_BROWSE_LST_KEY = "INTENT_BROWSE_LST_KEY";

	private ViewPager pic_pager;
	private TextView tv_pic_index;
	private String[] urls;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_pic_browse);
	}

	@Override
	protected void initializeViews() {
		pic_pager = (ViewPager) findViewById(R.id.pic_pager);
		tv_pic_index = (TextView) findViewById(R.id.tv_pic_index);
	}

	@Override
	protected void initializeData() {
		urls = getIntent().getStringArrayExtra(INTENT_BROWSE_LST_KEY);
		if (urls == null) {
			// A missing array becomes empty, so the adapter reports zero pages and the label reads
			// 0/0 instead of failing on null.
			urls = new String[0];
		}
		int position = getIntent().getIntExtra(INTENT_BROWSE_POS_KEY, 0);
		pic_pager.setAdapter(new PicPagerAdapter());
		pic_pager.setOnPageChangeListener(this);
		// ViewPager clamps an index past the end, so the label is built from getCurrentItem rather
		// than from the raw extra: with 3 URLs and index 5 it shows 3/3.
		pic_pager.setCurrentItem(position);
		showIndex(pic_pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// position is 0-based, so page 0 of 4 reads 1/4.
		tv_pic_index.setText(urls.length == 0 ? "0/0" : (position + 1) + "/" + urls.length);
	}

	@Override
	public void onPageSelected(int position) {
		showIndex(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, the one instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is made per page; destroyItem removes it from the container when the
			// pager drops that page.
			ImageView imageView = new ImageView(PicBrowseActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls[position], imageView,
					BangMaMaTaoApplication.getGlobalImgOptions());
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
