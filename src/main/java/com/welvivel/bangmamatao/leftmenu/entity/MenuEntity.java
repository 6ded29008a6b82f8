/*
 * Serializable holder for one left menu item, filled through plain setters and read through
 * getters, so it can be put into an Intent extra or Bundle whole.
 */
package com.welvivel.bangmamatao.leftmenu.entity;

import java.io.Serializable;

/**
 * 左侧菜单项. url 以 "?" 开头, 接在特惠列表地址后; title 为分组名, 只有分组的第一项有.
 */
public class MenuEntity implements Serializable {

	private String name;
	private String url;
	private String title;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

}
