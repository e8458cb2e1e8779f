/*
 * Binds the article header: author, time, title, text, one image view per image, a product-link
 * row and the one-key share button. Clicks on the link row go to the activity. The share button
 * either shows the activity's dialog or shares at once, depending on a saved flag.
 */
package com.quanolor.dynamic

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.ally.libres.FaceBookImageView
import com.qbafb.ibrarybasic.SpfUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.quanolor.R
import com.quanolor.dynamic.entity.DynamicDetailBean

/**
 * 详情头部: 作者, 标题, 内容, 图片, 商品链接 lpd, 一键分享
 */
class HeadDetailAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, context: Context,
                        layoutHelper: LayoutHelper, layoutId: Int, list: List<DynamicDetailBean>, viewType: Int)
    : BaseDelegateAdapter<DynamicDetailBean>(context, layoutHelper, layoutId, list, viewType) {

    override fun onBindViewHolder(holder: BaseDelegateAdapter.BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.getView<TextView>(R.id.tv_nickname).text = bean.nickname
        holder.getView<TextView>(R.id.tv_time).text = bean.add_time
        holder.getView<TextView>(R.id.tv_title).text = bean.title
        holder.getView<TextView>(R.id.tv_content).text = bean.content
        val images = holder.getView<LinearLayout>(R.id.ll_images)
        // Clears the images left from an earlier bind of this row; without this, each rebind would
        // append another copy.
        images.removeAllViews()
        bean.images.forEach {
            val image = FaceBookImageView(mContext, null)
            // Full width with adjustViewBounds lets the height follow each image's aspect ratio.
            image.adjustViewBounds = true
            images.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            image.loadUrl(it.url)
        }
        // 商品链接, 点击由 activity 的 widgetClick 打开
        val lpd = holder.getView<LinearLayout>(R.id.lpd)
        // The row is hidden when custom_link is empty or null.
        lpd.visibility = if (TextUtils.isEmpty(bean.custom_link)) View.GONE else View.VISIBLE
        lpd.setOnClickListener(activity)
        holder.getView<TextView>(R.id.tv_onekey_share).setOnClickListener {
            // The flag defaults to true, so with no saved value the dialog shows; this adapter
            // never writes the flag.
            if (SpfUtils.get(mContext, "isFirstClickOneKeyShare", true) as Boolean) {
                activity.oneKeyShareDialog.show()
            } else {
                activity.oneKeyShare()
            }
        }
    }
}
