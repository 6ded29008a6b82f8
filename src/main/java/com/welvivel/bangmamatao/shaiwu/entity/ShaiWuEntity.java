package com.welvivel.bangmamatao.shaiwu.entity;

import java.io.Serializable;

/**
 * A bao-liao post in a list row. pics is a comma-separated URL list; age is yyyyMMdd or "";
 * mark holds the picture tags as "x,y,text;..." with x and y fractions of the square picture side;
 * like_total and comm_total (the number of comments) are integers as text.
 */
public class ShaiWuEntity implements Serializable {
	private String id;
	private String uid;
	private String face;
	private String nickname;
	private String add_time;
	private String title;
	private String memo;
	private String pics;
	private String age;
	private String mark;
	private String price;
	private String channel;
	private String like_total;
	private String comm_total;
	private boolean is_like;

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

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public String getLike_total() {
		return like_total;
	}

	public void setLike_total(String like_total) {
		this.like_total = like_total;
	}

	public String getComm_total() {
		return comm_total;
	}

	public void setComm_total(String comm_total) {
		this.comm_total = comm_total;
	}

	public boolean isIs_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
}
