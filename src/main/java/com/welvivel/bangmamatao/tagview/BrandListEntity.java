package com.welvivel.bangmamatao.tagview;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of bask/search: the tag texts matching the typed key.
 */
public class BrandListEntity extends BaseEntity implements Serializable {
	private ArrayList<String> list;

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}
}
