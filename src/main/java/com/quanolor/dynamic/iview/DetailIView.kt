/*
 * Callbacks that the detail presenter drives on the main thread. setShareData comes before
 * notifyHeadView, and every failure calls toast and then requestFail.
 */
package com.quanolor.dynamic.iview

import com.quanolor.dynamic.entity.CommentBean
import com.quanolor.dynamic.entity.DynamicDetailBean
import com.quanolor.dynamic.entity.RecomendBean

interface DetailIView {
    fun notifyHeadView(detailBean: DynamicDetailBean)
    fun setShareData(detailBean: DynamicDetailBean)
    fun notifyCommentList(commentBeans: List<CommentBean>)
    fun getTotalPages(num: String)
    fun getCommentNum(num: String)
    fun notifyRecomendList(recomendBeans: List<RecomendBean>)
    fun comment(commentBean: CommentBean)
    fun notifyCommentReplyNum(replyNum: String)
    /**
     * Carries only the new count, not which item was liked.
     */
    fun notifyDzNum(num: String)
    fun notifyDzRecommond(string: String, position: Int)
    fun toast(toast: String)
    fun requestFail()
    fun showNullLayout(visible: Int)
}
