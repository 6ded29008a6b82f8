/*
 * Serializable wrapper that carries a list of DianPuEntity records alongside the fields it
 * inherits from BaseEntity.
 */
package com.welvivel.bangmamatao.topics.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DianPuListEntity extends BaseEntity implements Serializable {
	private ArrayList<DianPuEntity> list;

	public ArrayList<DianPuEntity> getList() {
		return list;
	}

	public void setList(ArrayList<DianPuEntity> list) {
		this.list = list;
	}

}
