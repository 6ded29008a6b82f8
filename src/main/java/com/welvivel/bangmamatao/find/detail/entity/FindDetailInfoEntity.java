/*
 * Serializable article record of an experience detail, filled from JSON. Every field is a string,
 * comment_total and time included, so any numeric or date use needs parsing by the reader.
 */
package com.welvivel.bangmamatao.find.detail.entity;

import java.io.Serializable;

/**
 * The article of an experience detail (find/detail/).
 */
public class FindDetailInfoEntity implements Serializable {
	private String id;
	private String url;
	private String title;
	private String time;
	/**
	 * A count held as text. Parse it before doing arithmetic; Integer.parseInt throws
	 * NumberFormatException on empty or non-numeric text.
	 */
	private String comment_total;
	private String pic;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment_total() {
		return comment_total;
	}

	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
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
}
