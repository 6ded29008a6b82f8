package com.welvivel.bangmamatao.group.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one page of GroupEntity items; list stays null until set.
 */
public class GroupListEntity extends BaseEntity implements Serializable {
	private ArrayList<GroupEntity> list;

	public ArrayList<GroupEntity> getList() {
		return list;
	}

	public void setList(ArrayList<GroupEntity> list) {
		this.list = list;
	}
}
