/*
 * Carries one post's fields, all held as text and none checked or converted here. Being
 * Serializable lets the whole object travel as one Intent extra. Price, time and picture fields
 * keep whatever form the server sent, so any formatting or parsing is up to the code that reads
 * them.
 */
package com.welvivel.bangmamatao.shaiwu.detail.entity;

import java.io.Serializable;

/**
 * The post of a bask/detail reply; handed to AddBaoLiaoActivity as IS_MODIFY to edit it.
 */
public class ShaiWuInfoEntity implements Serializable {
	private String id;
	private String uid;
	private String nickname;
	private String add_time;
	private String title;
	private String memo;
	private String face;
	private String pics;
	/**
	 * Kept as text, so sums or comparisons need parsing first.
	 */
	private String price;
	private String channel;
	/**
	 * Plain text with no check that it is a valid URL.
	 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
