package com.welvivel.bangmamatao.find.entity;

import java.io.Serializable;

/**
 * A reply of the user: id is the post it was written under; title is that post's title, memo the
 * reply text, add_time when it was written.
 */
public class ReplysEntity implements Serializable {
	private String id;
	private String title;
	private String memo;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
