/*
 * Holds one bid as text fields and is Serializable, so it can travel in an Intent or a Bundle.
 */
package com.welvivel.bangmamatao.jingjia.detail.entity;

import java.io.Serializable;

/**
 * A price offered for an item: the bidder's name, face, phone and note, and when.
 */
public class BidEntity implements Serializable {
	/**
	 * The price is kept as text, exactly as received, with no number parsing.
	 */
	private String price;
	private String memo;
	private String name;
	private String phone;
	private String time;
	private String face;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
