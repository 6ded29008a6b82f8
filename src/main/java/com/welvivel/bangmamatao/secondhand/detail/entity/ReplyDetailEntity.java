/*
 * Response body of the reply-detail request: the parent comment as detail and its second-level
 * replies as list, each possibly null, alongside BaseEntity's status fields.
 */
package com.welvivel.bangmamatao.secondhand.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

/**
 * Description: <论坛回复更多(二级评论)实体类>
 */
public class ReplyDetailEntity extends BaseEntity {
	private CommentEntity detail;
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
