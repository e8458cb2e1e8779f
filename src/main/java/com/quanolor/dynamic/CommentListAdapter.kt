/*
 * Binds comment rows for the article detail screen and writes the clicked row into the activity's
 * fields. A like tap records the row and sends a comment like through the activity's presenter. A
 * row tap sets the reply target and opens the keyboard on the send box. showLike also serves the
 * recommendation rows.
 */
package com.quanolor.dynamic

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import com.alibaba.android.vlayout.LayoutHelper
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.quanolor.R
import com.quanolor.dynamic.entity.CommentBean

/**
 * 评论列表: 点击评论即回复它, 点赞图标给评论点赞
 */
class CommentListAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, context: Context,
                         layoutHelper: LayoutHelper, layoutId: Int, list: List<CommentBean>, viewType: Int)
    : BaseDelegateAdapter<CommentBean>(context, layoutHelper, layoutId, list, viewType) {

    override fun onBindViewHolder(holder: BaseDelegateAdapter.BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.getView<TextView>(R.id.tv_name).text = bean.nickname
        val content = holder.getView<TextView>(R.id.tv_content)
        content.text = SpanStringUtils.getEmotionContent(0, mContext, content, bean.content)
        holder.getView<TextView>(R.id.tv_reply_num).text = mContext.getString(R.string.str_reply_num, bean.reply_num)
        val like = holder.getView<TextView>(R.id.tv_like)
        showLike(like, bean.like_num, bean.is_do_like)
        // The like reply carries only the new count, so isDzComment and clickPos, set before
        // sending, are what tell the activity which row the reply belongs to.
        like.setOnClickListener {
            activity.isDzComment = true
            activity.clickPos = position
            // An is_do_like of "0" sends add; any other value sends del.
            activity.presenter.dz(bean.id, "comment", if (bean.is_do_like == "0") "add" else "del")
        }
        holder.itemView.setOnClickListener {
            // A pid other than "0" makes the presenter's comment call a reply to this comment
            // instead of a new article comment.
            activity.pid = bean.id
            activity.p_one_id = bean.id
            activity.replyClickPos = position
            val edt = activity.findViewById<EditText>(R.id.send_edt)
            edt.hint = mContext.getString(R.string.str_reply_hint, bean.nickname)
            edt.requestFocus()
            KPSwitchConflictUtil.showKeyboard(activity.findViewById(R.id.panel_root), edt)
        }
    }
}

/**
 * 点赞数与图标 (已赞为蓝色)
 */
internal fun showLike(tv: TextView, likeNum: String, isDoLike: String) {
    tv.text = likeNum
    tv.setCompoundDrawablesWithIntrinsicBounds(if (isDoLike == "0") R.mipmap.ic_dz else R.mipmap.ic_dz_blue, 0, 0, 0)
}
