/*
 * Serializable record of a deal in a brand group, holding a picture, title, link and two prices as
 * text.
 */
package com.welvivel.bangmamatao.group.second.entity;

import java.io.Serializable;

/**
 * A deal of a brand group. price and source (the original price) are float texts.
 */
public class GroupSecondEntity implements Serializable {
	private String pic;
	private String title;
	private String price;
	/**
	 * A float as text. Parse it before comparing it with price, because as text "100.00" sorts
	 * below "99.00".
	 */
	private String source;
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
