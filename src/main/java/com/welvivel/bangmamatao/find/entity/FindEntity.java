package com.welvivel.bangmamatao.find.entity;

import java.io.Serializable;

/**
 * A board (plaza menu, popup row) or a find item: id and name; title carries extra text (the
 * market uses it for the raw distance).
 */
public class FindEntity implements Serializable {
	private String id;
	private String name;
	private String title;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
