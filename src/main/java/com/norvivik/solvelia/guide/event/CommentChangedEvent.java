/*
 * Immutable event payload describing a change to a shop's comment list: which shop, its latest
 * comment, whether that comment was just added, and the total comment count.
 */
package com.norvivik.solvelia.guide.event;

import com.norvivik.solvelia.guide.model.Comment;

/**
 * 评论列表变更（一般是增加）事件
 */
public class CommentChangedEvent {

    public final String shopId;
    public final Comment recentComment; // 最新评论
    public final boolean newlyAdded; // 是否是新添加的？
    public final int count; // 评论总数

    public CommentChangedEvent(String shopId, Comment recentComment, boolean newlyAdded, int count) {
        this.shopId = shopId;
        this.recentComment = recentComment;
        this.newlyAdded = newlyAdded;
        this.count = count;
    }
}
