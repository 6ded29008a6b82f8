/*
 * Pairs a single comment, kept as detail, with a list of SecondCommentEntity items, both reached
 * through plain getters and setters.
 */
package com.welvivel.bangmamatao.jingjia.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

public class ReplyDetailEntity extends BaseEntity{
	private CommentEntity detail;
	/**
	 * The list stays null until setList is called, so readers must not assume an empty list.
	 */
	private ArrayList<SecondCommentEntity> list;
	public CommentEntity getDetail() {
		return detail;
	}
	public void setDetail(CommentEntity detail) {
		this.detail = detail;
	}
	public ArrayList<SecondCommentEntity> getList() {
		return list;
	}
	public void setList(ArrayList<SecondCommentEntity> list) {
		this.list = list;
	}
}
