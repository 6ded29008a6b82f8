/*
 * Holds the text fields of one market list row; JingJiaFragmentAdapter joins price with "元",
 * degree with subclass, and district with area. It is Serializable, so a row can be put into an
 * Intent extra.
 */
package com.welvivel.bangmamatao.jingjia.entity;

import java.io.Serializable;

/**
 * An item in a market list row; pics is a comma-separated URL list, the first is shown.
 */
public class JingJiaEntity implements Serializable {
	/**
	 * Not shown in the row.
	 */
	private String id;
	private String title;
	/**
	 * Split with a limit of -1, so an empty first part stays an empty URL.
	 */
	private String pics;
	private String price;
	private String degree;
	private String subclass;
	/**
	 * Shown directly before area with no separator.
	 */
	private String district;
	private String area;
	/**
	 * Displayed as received, with no date parsing.
	 */
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
