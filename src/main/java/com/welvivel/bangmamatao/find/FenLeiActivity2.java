/*
 * Shows a single-page category screen: a ViewPager whose page 0 is a FenleiFragment for the good
 * URL, with any other position falling back to the menu URL. A PagerSlidingTabStrip is bound to
 * the pager but hidden. setContentView does all the wiring, and it binds the strip to the pager
 * before reading the strip's first child, because the tab buttons are added during setViewPager.
 * The page-change listener then toggles tab icons between selected and normal drawables, and the
 * back row closes the activity.
 */
package com.welvivel.bangmamatao.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.fenleilist.FenleiFragment;

public class FenLeiActivity2 extends BaseFragmentActivity implements View.OnClickListener, QuickReturnInterface{

	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Tab-button row of the strip; it is set in setContentView and read in onPageSelected, and it
	 * stays null before setContentView.
	 */
	private LinearLayout mTabsLinearLayout;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabs;
	
	@Override
	protected void setContentView() {
		View view = this.getLayoutInflater().inflate(R.layout.bangmamatao_find_layout_tab, null);
		setContentView(view);
		RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分类搜索");
		//让pst处于不可见状态
		mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// GONE hides the strip, but it stays bound to the pager, so its listener still gets page
		// events.
		mTabs.setVisibility(View.GONE);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		/**
		 * xml attribute
		 */
		mTabs.setAllCaps(false);
		mTabs.setShouldExpand(true);
		mTabs.setTabBackground(R.color.fenlei_bg);
		mTabs.setIndicatorColorResource(R.color.qqblue);
		// Indicator and underline heights are both zero dp, so neither line occupies any height.
		mTabs.setIndicatorHeight(QuickReturnUtils.dp2px(this, 0));
		mTabs.setDividerColor(getResources().getColor(android.R.color.transparent));
		mTabs.setUnderlineHeight(QuickReturnUtils.dp2px(this, 0));
		mTabs.setUnderlineColorResource(R.color.white);
		// Set on the strip instead of the pager, because setViewPager puts the strip's own
		// listener on the pager and that listener forwards page events to this delegate.
		mTabs.setOnPageChangeListener(mTabsOnPageChangeListener);
		mTabs.setViewPager(mViewPager);
		
		// Child 0 of the strip is the tab row, and its child 0 is the first tab's ImageButton. The
		// pager starts on page 0 without calling onPageSelected, so the selected icon is applied
		// here.
		mTabsLinearLayout = (LinearLayout) mTabs.getChildAt(0);
		ImageButton imageButton = (ImageButton) mTabsLinearLayout.getChildAt(0);
		imageButton.setImageResource(R.drawable.fenlei_select);
	}

	@Override
	protected void initializeViews() {
		
	}

	private ViewPager.OnPageChangeListener mTabsOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Walks all tab buttons, giving the tab at index arg0 its select drawable and every
			// other tab its normal one; indexes beyond 1 keep their current icon. Example: with
			// arg0 = 0, tab 0 gets fenlei_select and tab 1, if present, gets
			// fenlei_pingpai_normal.
			LinearLayout targetLayout = mTabsLinearLayout;
			for (int i = 0; i < targetLayout.getChildCount(); i++) {
				ImageButton ib = (ImageButton) targetLayout.getChildAt(i);
				switch (i) {
				case 0:
					if (i == arg0) {
						ib.setImageResource(R.drawable.fenlei_select);
					} else {
						ib.setImageResource(R.drawable.fenlei_normal);
					}
					break;
				case 1:
					if (i == arg0) {
						ib.setImageResource(R.drawable.fenlei_pingpai_select);
					} else {
						ib.setImageResource(R.drawable.fenlei_pingpai_normal);
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void initializeData() {
	}

	/**
	 * As an IconTabProvider it makes the strip build ImageButton tabs with icons in place of text
	 * labels, which the listener relies on when it casts each tab.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = null;
			switch (position) {
			case 0:
				// FragmentPagerAdapter calls getItem only for a position with no attached
				// fragment, so each call creates a new FenleiFragment.
				fragment = new FenleiFragment("http://phone.app.example/find/good");
				break;
			default:
				fragment = new FenleiFragment("http://phone.app.example/find/menu");
				break;
			}
			return fragment;
		}
		

		@Override
		public int getCount() {
			// Only position 0 exists, so the strip carries a single tab.
			return 1;
		}

		@Override
		public int getPageIconResId(int position) {
			// Positions outside 0 and 1 get 0, which names no drawable.
			int resid = 0;
			switch (position) {
			case 0:
				resid = R.drawable.fenlei_normal;
				break;
			case 1:
				resid = R.drawable.fenlei_pingpai_normal;
				break;
			default:
				break;
			}
			return resid;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public PagerSlidingTabStrip getTabs() {
		return mTabs;
	}


}
