package com.welvivel.bangmamatao.specialsell.entity;

import java.io.Serializable;

/**
 * A banner, menu tile or find board entry. url starting with "http" is a web page, otherwise a
 * topic id; news is the time of the newest post (find boards).
 */
public class AdvEntity implements Serializable {
	private String id;
	private String name;
	private String img;
	private String url;
	private String title;
	private String memo;
	private long news;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getNews() {
		return news;
	}

	public void setNews(long news) {
		this.news = news;
	}

}
