/*
 * Pager adapter for advert banners. While PageUtil.isCycle is true, it reports a huge page count
 * and maps each pager position onto the list with a modulo, so the banner appears to loop.
 * instantiateItem builds a new ImageView for each page, loads the entry's image and adds a click
 * handler. The handler opens either the web view or the topic screen, depending on the entry's
 * url. pageCount is captured once in the constructor, so the modulo mapping assumes the list size
 * does not change afterwards.
 */
package com.welvivel.bangmamatao.listviewpager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.listviewpager.PageUtil;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;
import com.welvivel.bangmamatao.topics.TopicsSpecialSellActivity;

import java.util.List;

/**
 * ViewPager的adapter
 */
public class MyPageAdapter extends PagerAdapter {

	private List<AdvEntity> list;
	private int pageCount;
	private Context context;

	public MyPageAdapter(Context context, List<AdvEntity> arrayList) {
		this.list = arrayList;
		// Captured once; later additions to or removals from the list are not seen by the
		// position-to-index mapping.
		this.pageCount = list.size();
		this.context = context;

	}

	@Override
	public int getCount() {
		if (PageUtil.isCycle) {
			// Integer.MAX_VALUE pages let the user keep swiping as if the banner never ends. An
			// empty or null list reports zero pages, so instantiateItem is never called.
			return list == null || list.size() == 0 ? 0 : Integer.MAX_VALUE;
		} else {
			return list == null ? 0 : list.size();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int index;
		if (pageCount > 0) {
			index = position % pageCount;
		}

		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final int index;
		if (pageCount > 0) {
			// Example: with 3 adverts, pager positions 0, 3 and 6 all show advert 0, and position
			// 7 shows advert 1.
			index = position % pageCount;
		} else {
			index = position;
		}

		ImageView imgPage = new ImageView(context);
		imgPage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Pages are never recycled: each call adds a new ImageView, and destroyItem removes it
		// from the container.
		container.addView(imgPage, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageLoader.getInstance().displayImage(list.get(index).getImg(), imgPage,
				BangMaMaTaoApplication.getGlobalImgOptions());

		imgPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = list.get(index).getUrl(); //地址
				String title = list.get(index).getTitle(); // 标题

				// A url starting with "http" opens WebViewActivity. Any other non-null value is
				// passed as a topic id, with the entry's title, to TopicsSpecialSellActivity. A
				// null url makes the tap do nothing.
				if (url != null) {
					// 是网址
					if (url.startsWith("http")) {
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.putExtra("input_url", list.get(index).getUrl()); // 地址
						intent.putExtra("is_from_list", true);
						intent.putExtra("actity_name", "掌上商城");
						context.startActivity(intent);
					} else {
						// 是id
						Intent intent_tehui = new Intent(context,
								TopicsSpecialSellActivity.class);
						intent_tehui.putExtra(SpecialSellFragment.TOPICS_ID,
								url);
						intent_tehui.putExtra(SpecialSellFragment.TOPICS_NAME,
								title);
						context.startActivity(intent_tehui);
					}
				}
			}
		});

		return imgPage;
	}

}
