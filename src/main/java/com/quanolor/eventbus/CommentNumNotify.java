/*
 * Immutable event that pairs an article id with its new comment count, both held as strings.
 */
package com.quanolor.eventbus;

/**
 * 文章评论数变化 (EventBus)
 */
public class CommentNumNotify {

    public final String num;
    public final String materialId;

    public CommentNumNotify(String num, String materialId) {
        this.num = num;
        this.materialId = materialId;
    }
}
