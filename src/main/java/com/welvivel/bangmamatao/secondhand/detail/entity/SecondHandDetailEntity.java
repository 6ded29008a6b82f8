/*
 * Adds the post in detail and its comments list to BaseEntity's status and message; either one is
 * null when the reply leaves it out, so callers must check.
 */
package com.welvivel.bangmamatao.secondhand.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of bbs/detail: the post and its comments.
 */
public class SecondHandDetailEntity extends BaseEntity implements Serializable {
	private SecondHandInfoEntity detail;
	private ArrayList<CommentEntity> comment;

	public SecondHandInfoEntity getDetail() {
		return detail;
	}

	public void setDetail(SecondHandInfoEntity detail) {
		this.detail = detail;
	}

	public ArrayList<CommentEntity> getComment() {
		return comment;
	}

	public void setComment(ArrayList<CommentEntity> comment) {
		this.comment = comment;
	}
}
