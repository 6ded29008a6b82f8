package com.welvivel.bangmamatao.find.fenleilist.adapter;

import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of find/bbs (boards with their news stamps, and the reply stamp) and of the category
 * pages find/menu and find/good (categories: name, img, url of the page).
 */
public class FenLeiListEntity extends BaseEntity implements Serializable {
	private ArrayList<AdvEntity> list;
	private String news;

	public ArrayList<AdvEntity> getList() {
		return list;
	}

	public void setList(ArrayList<AdvEntity> list) {
		this.list = list;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
