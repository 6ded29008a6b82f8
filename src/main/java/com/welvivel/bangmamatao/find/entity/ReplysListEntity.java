/*
 * Response page of the user's replies: BaseEntity's status and message plus the list that
 * ReplysAdapter shows, which is null until set.
 */
package com.welvivel.bangmamatao.find.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's replies (bbs/replylist).
 */
public class ReplysListEntity extends BaseEntity implements Serializable {
	private ArrayList<ReplysEntity> list;

	public ArrayList<ReplysEntity> getList() {
		return list;
	}

	public void setList(ArrayList<ReplysEntity> list) {
		this.list = list;
	}
}
