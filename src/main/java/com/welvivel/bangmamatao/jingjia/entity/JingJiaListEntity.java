package com.welvivel.bangmamatao.jingjia.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of sale/ and sale/my: one page of items; on page 1 also the distance choices (whole metres as
 * text) and the category choices.
 */
public class JingJiaListEntity extends BaseEntity {
	private ArrayList<JingJiaEntity> list;
	private ArrayList<String> distance;
	private ArrayList<String> category;

	public ArrayList<JingJiaEntity> getList() {
		return list;
	}

	public void setList(ArrayList<JingJiaEntity> list) {
		this.list = list;
	}

	public ArrayList<String> getDistance() {
		return distance;
	}

	public void setDistance(ArrayList<String> distance) {
		this.distance = distance;
	}

	public ArrayList<String> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<String> category) {
		this.category = category;
	}
}
