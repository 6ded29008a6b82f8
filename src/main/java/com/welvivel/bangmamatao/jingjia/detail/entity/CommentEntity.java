package com.welvivel.bangmamatao.jingjia.detail.entity;

/**
 * A comment under an item (also the header of its reply page, sent there as Reply_entity); the same
 * fields as a post's comment.
 */
public class CommentEntity extends com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity {
}
