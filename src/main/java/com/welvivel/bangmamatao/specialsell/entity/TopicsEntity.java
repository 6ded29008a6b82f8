/*
 * Holds one topic tile's fields as text. url and type start as empty strings rather than null, so
 * callers can test them with isEmpty or equals without a null check, unless a setter stores null.
 */
package com.welvivel.bangmamatao.specialsell.entity;

import java.io.Serializable;

/**
 * A hot topic tile. url "" = none (then type miaosha/tehui/huodong picks the screen).
 */
public class TopicsEntity implements Serializable {
	private String id;
	private String name;
	private String img;
	private String url = "";
	/**
	 * An empty url leaves this type as the only guide to which screen opens.
	 */
	private String type = "";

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
