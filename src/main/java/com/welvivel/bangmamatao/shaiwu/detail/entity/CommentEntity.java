package com.welvivel.bangmamatao.shaiwu.detail.entity;

/**
 * A comment under a post (also the head of its reply page, sent there as Reply_entity); the same
 * fields as a board post's comment.
 */
public class CommentEntity extends com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity {
}
