/*
 * Holds one list row's post fields as strings behind plain getters and setters; the coded values
 * listed above are stored as received, and nothing here checks or converts them.
 */
package com.welvivel.bangmamatao.secondhand.entity;

import java.io.Serializable;

/**
 * A board post in a list row. sex "1"/"2"/else; birthday yyyyMMdd or "0"; comm_total is text
 * for setText; pics is a comma-separated URL list.
 */
public class SecondHandEntity implements Serializable {
	private String id;
	private String nickname;
	/**
	 * Kept as text; any value other than "1" or "2" falls into the else case.
	 */
	private String sex;
	/**
	 * Either eight digits, year then month then day, or "0"; it is stored as given.
	 */
	private String birthday;
	private String title;
	private String memo;
	/**
	 * Post time as display text.
	 */
	private String add_time;
	private String comm_total;
	/**
	 * Avatar URL.
	 */
	private String face;
	/**
	 * Comma-separated URLs in one string; splitting them is left to the reader.
	 */
	private String pics;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getComm_total() {
		return comm_total;
	}

	public void setComm_total(String comm_total) {
		this.comm_total = comm_total;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}
}
