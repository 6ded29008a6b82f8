/*
 * Carries the per-channel latest timestamps that the home screen compares with stored last-seen
 * values to show tab red dots.
 */
package com.welvivel.bangmamatao.home;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class HasNewListEntity extends BaseEntity implements Serializable {
	// 各频道最新红点时间戳
	private ArrayList<Long> news;

	public ArrayList<Long> getNews() {
		return news;
	}

	public void setNews(ArrayList<Long> news) {
		this.news = news;
	}

}
