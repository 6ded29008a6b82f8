package com.welvivel.bangmamatao.entity;

import java.io.Serializable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welvivel.bangmamatao.BaseEntity;

/**
 * Reply of login and register: the user under "userinfo" (also the user info table of
 * DatabaseHelper).
 */
@DatabaseTable(tableName = "userinfo")
public class UserInfo extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LoginUserEntity userinfo;

	public LoginUserEntity getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(LoginUserEntity userinfo) {
		this.userinfo = userinfo;
	}
}
