/*
 * onBindViewHolder is empty, so each row shows its layout exactly as inflated and reads nothing
 * from its list item.
 */
package com.quanolor.dynamic

import android.content.Context
import com.alibaba.android.vlayout.LayoutHelper
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter

/**
 * 推荐列表标题 (文字在布局里)
 */
class TjTitleAdapter(activity: DynamicDetailActivity, helper: LayoutHelper, data: List<String>, context: Context,
                     layoutHelper: LayoutHelper, layoutId: Int, list: List<String>, viewType: Int)
    : BaseDelegateAdapter<String>(context, layoutHelper, layoutId, list, viewType) {

    override fun onBindViewHolder(holder: BaseDelegateAdapter.BaseViewHolder, position: Int) {
    }
}
