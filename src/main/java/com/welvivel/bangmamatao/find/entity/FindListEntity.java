/*
 * Response page of find items: BaseEntity's status and message plus the items whose names
 * FindListAdapter displays.
 */
package com.welvivel.bangmamatao.find.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of find items (find/).
 */
public class FindListEntity extends BaseEntity implements Serializable {
	private ArrayList<FindEntity> list;

	public ArrayList<FindEntity> getList() {
		return list;
	}

	public void setList(ArrayList<FindEntity> list) {
		this.list = list;
	}
}
