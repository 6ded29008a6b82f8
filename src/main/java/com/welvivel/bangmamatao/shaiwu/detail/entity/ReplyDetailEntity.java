/*
 * Response for one comment's detail: the comment itself in detail and its replies in list, with
 * status and message from BaseEntity; either field may be null.
 */
package com.welvivel.bangmamatao.shaiwu.detail.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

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
