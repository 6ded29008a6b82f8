/*
 * Holds a list of ExperienceEntity items along with whatever BaseEntity carries, and is marked
 * Serializable so it can travel as one object.
 */
package com.welvivel.bangmamatao.experience.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceListEntity extends BaseEntity implements Serializable{
	private ArrayList<ExperienceEntity> list;

	public ArrayList<ExperienceEntity> getList() {
		return list;
	}

	public void setList(ArrayList<ExperienceEntity> list) {
		this.list = list;
	}
}
