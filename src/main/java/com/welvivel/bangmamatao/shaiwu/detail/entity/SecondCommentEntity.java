package com.welvivel.bangmamatao.shaiwu.detail.entity;

/**
 * A reply to a comment (bask/replyinfo list). The same fields as a comment.
 */
public class SecondCommentEntity extends CommentEntity {
}
