/*
 * Holds one response body for product listings. It has goods, advertisement and menu entries,
 * topics and hot shop entries, plus the status fields inherited from BaseEntity. Each list is a
 * plain field with a getter and setter, and a missing list stays null.
 */
package com.welvivel.bangmamatao.specialsell.entity;

import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListEntity extends BaseEntity implements Serializable {
	private ArrayList<WebProductEntity> goods;
	private ArrayList<AdvEntity> advs;
	private ArrayList<TopicsEntity> topics;
	/**
	 * Menu entries reuse the advertisement entity type.
	 */
	private ArrayList<AdvEntity> menu;
	private ArrayList<DianPuEntity> hot;

	public ArrayList<WebProductEntity> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<WebProductEntity> goods) {
		this.goods = goods;
	}
	public ArrayList<AdvEntity> getAdvs() {
		return advs;
	}
	public void setAdvs(ArrayList<AdvEntity> advs) {
		this.advs = advs;
	}
	public ArrayList<TopicsEntity> getTopics() {
		return topics;
	}
	public void setTopics(ArrayList<TopicsEntity> topics) {
		this.topics = topics;
	}
	public ArrayList<AdvEntity> getMenu() {
		return menu;
	}
	public void setMenu(ArrayList<AdvEntity> menu) {
		this.menu = menu;
	}
	public ArrayList<DianPuEntity> getHot() {
		return hot;
	}
	public void setHot(ArrayList<DianPuEntity> hot) {
		this.hot = hot;
	}
	
}
