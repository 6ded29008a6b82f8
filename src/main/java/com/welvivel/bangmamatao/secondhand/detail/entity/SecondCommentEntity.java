package com.welvivel.bangmamatao.secondhand.detail.entity;

/**
 * A reply to a comment (second level). The same fields as a comment.
 */
public class SecondCommentEntity extends CommentEntity {
}
