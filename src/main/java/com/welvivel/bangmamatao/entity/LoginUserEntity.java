/*
 * Serializable holder for the logged-in user's id, nickname, sex code, face and device token, with
 * plain getters and setters.
 */
package com.welvivel.bangmamatao.entity;

import java.io.Serializable;

/**
 * The logged-in user as index/login, index/reg and index/oauth give it.
 */
public class LoginUserEntity implements Serializable {

	/**
	 * Kept at 1L so objects serialized earlier still deserialize after compatible field changes;
	 * UserInfo stores this object serialized in one database column.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	/** 1 boy, 2 girl, else mum */
	private int sex;
	private String face;
	private String device_token;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
}
