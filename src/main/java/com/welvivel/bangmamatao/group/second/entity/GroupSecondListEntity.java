/*
 * Wraps a list of GroupSecondEntity items in a BaseEntity so one serializable object can hold a
 * whole list of deals.
 */
package com.welvivel.bangmamatao.group.second.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupSecondListEntity extends BaseEntity implements Serializable {

	/**
	 * Deal list that a caller would hand to GroupSecondAdapter.setEntities.
	 */
	private ArrayList<GroupSecondEntity> list;

	public ArrayList<GroupSecondEntity> getList() {
		return list;
	}

	public void setList(ArrayList<GroupSecondEntity> list) {
		this.list = list;
	}

}
