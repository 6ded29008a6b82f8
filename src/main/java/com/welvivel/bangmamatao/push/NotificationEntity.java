/*
 * Holds one push message's fields as strings, read and written only through plain getters and
 * setters with no logic of its own; which of url or id matters depends on type, as the class
 * comment gives.
 */
package com.welvivel.bangmamatao.push;

import java.io.Serializable;

/**
 * 推送消息内容. type: menu (url = 首页标签序号), reply (id = 帖子id), sale (id = 竞价id),
 * 其他 (url = 网页地址).
 */
public class NotificationEntity implements Serializable {

	private String title;
	private String msg;
	private String type;
	private String url;
	private String nickname;
	private String id;
	/**
	 * price is text like every other field, and nothing here parses it.
	 */
	private String price;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
