package com.welvivel.bangmamatao.find.entity;

import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plaza post. bid "200" is a shopping share; pics is a comma-separated URL list;
 * birthday is yyyyMMdd, "0" or ""; like_nums is an integer as text; reply holds the latest replies.
 */
public class GuangChangEntity implements Serializable {
	private String id;
	private String bid;
	private String nickname;
	private String sex;
	private String birthday;
	private String title;
	private String memo;
	private String add_time;
	private String comm_total;
	private String face;
	private String pics;
	private String channel;
	private String price;
	private String like_name;
	private String like_nums;
	private boolean is_like;
	private ArrayList<CommentEntity> reply;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getComm_total() {
		return comm_total;
	}

	public void setComm_total(String comm_total) {
		this.comm_total = comm_total;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLike_name() {
		return like_name;
	}

	public void setLike_name(String like_name) {
		this.like_name = like_name;
	}

	public String getLike_nums() {
		return like_nums;
	}

	public void setLike_nums(String like_nums) {
		this.like_nums = like_nums;
	}

	public boolean isIs_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}

	public ArrayList<CommentEntity> getReply() {
		return reply;
	}

	public void setReply(ArrayList<CommentEntity> reply) {
		this.reply = reply;
	}
}
