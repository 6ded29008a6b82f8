/*
 * Serializable brand group-buy record filled from JSON. Every field is text, including the head
 * count, expiry and discount, so readers parse them as needed.
 */
package com.welvivel.bangmamatao.group.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A brand group-buy (品牌团). pics holds at least two pictures; today "1" = new today.
 */
public class GroupEntity implements Serializable {
	private String id;
	private String icon;
	/**
	 * A list of picture URLs; it is null until set.
	 */
	private ArrayList<String> pics;
	private String name;
	private String people;
	private String expired_time;
	private String discount;
	/**
	 * Compare it as text: "1".equals(getToday()) is true only for "1" and is false for null
	 * without throwing.
	 */
	private String today;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

}
