/*
 * Immutable event; num and isDoLike are strings, tied to one article by materialId.
 */
package com.quanolor.eventbus;

/**
 * 文章点赞数与点赞状态变化 (EventBus)
 */
public class DZNotify {

    public final String num;
    public final String materialId;
    public final String isDoLike;

    public DZNotify(String num, String materialId, String isDoLike) {
        this.num = num;
        this.materialId = materialId;
        this.isDoLike = isDoLike;
    }
}
