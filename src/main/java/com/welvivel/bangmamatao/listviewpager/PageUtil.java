/*
 * Builds one inflated page view per AdvEntity and hands each view's image to ImageLoader with the
 * application's global display options. isCycle is a constant that MyPageAdapter reads to decide
 * whether its pages wrap around.
 */
package com.welvivel.bangmamatao.listviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {
	public static final boolean isCycle = true;

	/**
	 * Pages come out in the same order as the input list, and an empty list gives an empty page
	 * list.
	 */
	public static List<View> getPageList(Context context, ArrayList<AdvEntity> list) {
		List<View> pageList = new ArrayList<View>();
		for (AdvEntity entity : list) {
			pageList.add(getPageView(context, entity.getImg()));
		}
		return pageList;
	}

	/**
	 * The view is returned at once; ImageLoader fills imgPage from the url after the call returns.
	 */
	private static View getPageView(Context context, String url) {
		View pageView = LayoutInflater.from(context).inflate(R.layout.page_item, null);
		ImageView imgPage = (ImageView) pageView.findViewById(R.id.imgPage);
		ImageLoader.getInstance().displayImage(url, imgPage,
				BangMaMaTaoApplication.getGlobalImgOptions());
		return pageView;
	}

}
