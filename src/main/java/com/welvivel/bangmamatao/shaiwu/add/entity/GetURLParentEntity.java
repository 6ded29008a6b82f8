/*
 * A Serializable BaseEntity subclass that carries one GetURLEntity payload in its info field, read
 * and set through a plain getter and setter.
 */
package com.welvivel.bangmamatao.shaiwu.add.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;

public class GetURLParentEntity extends BaseEntity implements Serializable {
	private GetURLEntity info;

	public GetURLEntity getInfo() {
		return info;
	}

	public void setInfo(GetURLEntity info) {
		this.info = info;
	}
}
