/*
 * Serializable holder that adds one list of MenuSecondListEntity items to what BaseEntity carries;
 * the setter stores the given list and the getter returns that same reference.
 */
package com.welvivel.bangmamatao.leftmenu.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuListEntity extends BaseEntity implements Serializable {

	private ArrayList<MenuSecondListEntity> list;

	public ArrayList<MenuSecondListEntity> getList() {
		return list;
	}

	public void setList(ArrayList<MenuSecondListEntity> list) {
		this.list = list;
	}

}
