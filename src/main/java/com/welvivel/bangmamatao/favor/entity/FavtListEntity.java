/*
 * Serializable holder for a list of WebProductEntity items, adding nothing to BaseEntity beyond
 * the list's getter and setter.
 */
package com.welvivel.bangmamatao.favor.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class FavtListEntity extends BaseEntity implements Serializable{
	private ArrayList<WebProductEntity> list;

	public ArrayList<WebProductEntity> getList() {
		return list;
	}

	public void setList(ArrayList<WebProductEntity> list) {
		this.list = list;
	}

}
