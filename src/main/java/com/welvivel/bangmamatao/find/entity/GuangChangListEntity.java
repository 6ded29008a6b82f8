package com.welvivel.bangmamatao.find.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the plaza (bbs/plaza): the boards, the newest reply stamp (a long as text) and the
 * posts.
 */
public class GuangChangListEntity extends BaseEntity implements Serializable {
	private ArrayList<FindEntity> menu;
	private String news;
	private ArrayList<GuangChangEntity> list;

	public ArrayList<FindEntity> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<FindEntity> menu) {
		this.menu = menu;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public ArrayList<GuangChangEntity> getList() {
		return list;
	}

	public void setList(ArrayList<GuangChangEntity> list) {
		this.list = list;
	}
}
