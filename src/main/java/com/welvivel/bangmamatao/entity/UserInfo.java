package com.welvivel.bangmamatao.entity;

import java.io.Serializable;

import com.welvivel.bangmamatao.BaseEntity;

/**
 * Reply of login and register: the user under "userinfo".
 */
public class UserInfo extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private LoginUserEntity userinfo;

	public LoginUserEntity getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(LoginUserEntity userinfo) {
		this.userinfo = userinfo;
	}
}
