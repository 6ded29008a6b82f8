/*
 * Holds the pieces of one item's detail screen: the goods record, its bid list, its category
 * strings and its comment list, each kept in a field and read through getters, with setters for
 * all but the comments.
 */
package com.welvivel.bangmamatao.jingjia.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

/**
 * 
 * 类名：JingJiaDetailEntity.java <br>
 */
public class JingJiaDetailEntity extends BaseEntity{

	private JingJiaEntity goods;
	/**
	 * Each setter stores the list reference it is given, so the caller and this entity share the
	 * same list object afterwards.
	 */
	private ArrayList<BidEntity> bid;
	private ArrayList<String> category;
	private ArrayList<CommentEntity> comment;
	
	public JingJiaEntity getGoods() {
		return goods;
	}
	public void setGoods(JingJiaEntity goods) {
		this.goods = goods;
	}
	public ArrayList<BidEntity> getBid() {
		return bid;
	}
	public void setBid(ArrayList<BidEntity> bid) {
		this.bid = bid;
	}
	public ArrayList<String> getCategory() {
		return category;
	}
	public void setCategory(ArrayList<String> category) {
		this.category = category;
	}
	public ArrayList<CommentEntity> getComment() {
		return comment;
	}
}
