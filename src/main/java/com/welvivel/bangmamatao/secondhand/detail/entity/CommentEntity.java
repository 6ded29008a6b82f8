/*
 * Holds one comment as plain data: its id, the author's nickname and avatar URL in face, add_time
 * as display text and memo as the body, read and written only through getters and setters.
 */
package com.welvivel.bangmamatao.secondhand.detail.entity;

import java.io.Serializable;

/**
 * A comment under a post (also the header of its reply page, sent there as Reply_entity).
 */
public class CommentEntity implements Serializable {
	/**
	 * Identifies the comment; the list adapter does not show it.
	 */
	private String id;
	private String nickname;
	private String add_time;
	private String memo;
	private String face;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
