/*
 * Carries an item's full detail; being Serializable lets it travel in an Intent extra to the map
 * and to the edit form. AddJingJiaActivity reads it to prefill the form, split pics into pictures,
 * preselect subclass and send id back.
 */
package com.welvivel.bangmamatao.jingjia.detail.entity;

import java.io.Serializable;

/**
 * The goods of sale/detail (also handed to the map as LOCATION_KEY and to the edit form as
 * IS_MODIFY). pics is a comma-separated URL list; buyprice "0" or null means no purchase price;
 * lat and lon are doubles as text.
 */
public class JingJiaEntity implements Serializable {
	/**
	 * Sent as "id" when an edit is saved, so the server changes this item instead of creating one.
	 */
	private String id;
	private String uid;
	/**
	 * AddJingJiaActivity skips empty parts, so "a.jpg,,b.jpg" yields two pictures.
	 */
	private String pics;
	private String title;
	private String add_time;
	private String visit_total;
	/**
	 * The edit form shows "0" as empty, and an empty field is sent back as "0".
	 */
	private String buyprice;
	private String price;
	private String degree;
	/**
	 * Preselects the edit form's spinner; if it is not among the categories handed in, it is added
	 * to them.
	 */
	private String subclass;
	private String memo;
	private String district;
	private String area;
	private String nickname;
	private String phone;
	private String lat;
	private String lon;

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

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getVisit_total() {
		return visit_total;
	}

	public void setVisit_total(String visit_total) {
		this.visit_total = visit_total;
	}

	public String getBuyprice() {
		return buyprice;
	}

	public void setBuyprice(String buyprice) {
		this.buyprice = buyprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getSubclass() {
		return subclass;
	}

	public void setSubclass(String subclass) {
		this.subclass = subclass;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
