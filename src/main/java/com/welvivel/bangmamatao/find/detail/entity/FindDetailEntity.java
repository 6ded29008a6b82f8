/*
 * Response carrying the article details and the author record. The author is reached through the
 * UserInfo wrapper, which also maps the user database table.
 */
package com.welvivel.bangmamatao.find.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.entity.UserInfo;

import java.io.Serializable;

/**
 * Reply of find/detail/: the article and its author (userinfo.userinfo.nickname).
 */
public class FindDetailEntity extends BaseEntity implements Serializable {
	private FindDetailInfoEntity detail;
	private UserInfo userinfo;

	public FindDetailInfoEntity getDetail() {
		return detail;
	}

	public void setDetail(FindDetailInfoEntity detail) {
		this.detail = detail;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
