/*
 * Plaza post record that extends the board post row with board id, channel, price, like data and a
 * list of replies as comment entities. Counts and prices stay strings, and is_like is the only
 * boolean.
 */
package com.welvivel.bangmamatao.find.entity;

import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;

import java.util.ArrayList;

/**
 * A plaza post: a board post row with its board, price, channel, likes and latest replies. bid "200" is a
 * shopping share; like_nums is an integer as text.
 */
public class GuangChangEntity extends SecondHandEntity {
	private String bid;
	private String channel;
	private String price;
	private String like_name;
	/**
	 * An integer held as text, such as "4". Integer.parseInt fails on an empty value and on a null
	 * one.
	 */
	private String like_nums;
	private boolean is_like;
	/**
	 * Holds the replies sent with the post as CommentEntity items; it is null until set.
	 */
	private ArrayList<CommentEntity> reply;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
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
