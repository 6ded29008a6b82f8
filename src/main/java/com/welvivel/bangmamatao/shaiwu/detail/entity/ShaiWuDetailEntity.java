/*
 * Holds the single post in detail next to its comment list, whose ArrayList<CommentEntity> type is
 * one that ShaiWudetailAdapter.setEntities accepts as is.
 */
package com.welvivel.bangmamatao.shaiwu.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of bask/detail: the post and its comments.
 */
public class ShaiWuDetailEntity extends BaseEntity implements Serializable {
	private ShaiWuInfoEntity detail;
	private ArrayList<CommentEntity> comment;

	public ShaiWuInfoEntity getDetail() {
		return detail;
	}

	public void setDetail(ShaiWuInfoEntity detail) {
		this.detail = detail;
	}

	public ArrayList<CommentEntity> getComment() {
		return comment;
	}

	public void setComment(ArrayList<CommentEntity> comment) {
		this.comment = comment;
	}
}
