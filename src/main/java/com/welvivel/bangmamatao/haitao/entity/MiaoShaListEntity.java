/*
 * Holds two lists, AdvEntity entries and WebMiaoshaEntity items, behind plain getters and setters,
 * and is Serializable.
 */
package com.welvivel.bangmamatao.haitao.entity;

import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MiaoShaListEntity extends BaseEntity implements Serializable {

	/**
	 * Both lists stay null until their setter is called.
	 */
	private ArrayList<AdvEntity> advs;

	private ArrayList<WebMiaoshaEntity> list;

	public ArrayList<AdvEntity> getAdvs() {
		return advs;
	}

	public void setAdvs(ArrayList<AdvEntity> advs) {
		this.advs = advs;
	}

	public ArrayList<WebMiaoshaEntity> getList() {
		return list;
	}

	public void setList(ArrayList<WebMiaoshaEntity> list) {
		this.list = list;
	}

}
