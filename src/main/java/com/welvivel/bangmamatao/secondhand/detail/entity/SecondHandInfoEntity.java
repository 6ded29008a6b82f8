/*
 * Holds a post's full detail as plain data with getters and setters and no logic. Every field
 * except is_like is a string, so counts and prices arrive as text and callers parse them.
 */
package com.welvivel.bangmamatao.secondhand.detail.entity;

import java.io.Serializable;

/**
 * The post of a detail reply; also handed to the edit forms as IS_MODIFY. bid "200" is a
 * shopping share; pics is a comma-separated URL list; like_nums is an integer as text.
 */
public class SecondHandInfoEntity implements Serializable {
	private String id;
	/**
	 * The author's user id, which is separate from id, the post's own id.
	 */
	private String uid;
	/**
	 * Board id; when the post is changed, the edit forms send id, not bid.
	 */
	private String bid;
	private String nickname;
	private String add_time;
	private String title;
	private String memo;
	private String face;
	/**
	 * Comma-separated URLs; the edit forms split them on commas and drop empty pieces.
	 */
	private String pics;
	/**
	 * price, channel and url are the extra fields that the bao-liao form fills and sends.
	 */
	private String price;
	private String channel;
	private String url;
	/**
	 * Comment count as text.
	 */
	private String comm_total;
	private String like_nums;
	/**
	 * Names of likers as one string; no format is enforced here.
	 */
	private String like_name;
	/**
	 * Whether the current user likes the post; the only field that is not a string.
	 */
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

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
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

	public String getComm_total() {
		return comm_total;
	}

	public void setComm_total(String comm_total) {
		this.comm_total = comm_total;
	}

	public String getLike_nums() {
		return like_nums;
	}

	public void setLike_nums(String like_nums) {
		this.like_nums = like_nums;
	}

	public String getLike_name() {
		return like_name;
	}

	public void setLike_name(String like_name) {
		this.like_name = like_name;
	}

	public boolean isIs_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
}
