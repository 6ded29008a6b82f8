/*
 * Holds one entry's server fields as text, plus the client-side type1 that picks its row layout.
 * url and type start as empty strings rather than null, so callers can test them without a null
 * check unless a setter stores null.
 */
package com.welvivel.bangmamatao.topics.entity;

import java.io.Serializable;

/**
 * A shop, activity or group-buy entry. url "" = none; type huodong/groupon; day = days left;
 * type1 is the row view type (0 or 1).
 */
public class DianPuEntity implements Serializable {
	private String url = "";
	private String name;
	private String type = "";
	private String img;
	private String icon;
	private String pic;
	private String memo;
	private String title;
	private String platform;
	/**
	 * Kept as text, so it needs parsing before any comparison or countdown arithmetic.
	 */
	private String day;
	/**
	 * Public with no getter or setter. Whoever builds the list assigns it per entry, and
	 * unassigned entries use layout 0.
	 */
	public int type1 = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

}
