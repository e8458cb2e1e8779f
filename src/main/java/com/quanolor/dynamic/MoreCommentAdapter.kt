/*
 * The count is read from the activity's commentNum at bind time, so the row shows a new count only
 * after it is bound again.
 */
package com.quanolor.dynamic

import android.content.Context
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.quanolor.R

/**
 * 评论总数行
 */
class MoreCommentAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, data: List<String>,
                         context: Context, layoutHelper: LayoutHelper, layoutId: Int, list: List<String>, viewType: Int)
    : BaseDelegateAdapter<String>(context, layoutHelper, layoutId, list, viewType) {

    override fun onBindViewHolder(holder: BaseDelegateAdapter.BaseViewHolder, position: Int) {
        holder.getView<TextView>(R.id.tv_more_com).text = mContext.getString(R.string.str_all_comment, activity.commentNum)
    }
}
