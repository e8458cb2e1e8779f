/*
 * Binds recommended article rows with square images, titles and like counts. A like tap likes or
 * unlikes that article through the presenter, and a row tap opens its detail screen.
 */
package com.quanolor.dynamic

import android.content.Context
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.ally.libres.FaceBookImageView
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.quanolor.R
import com.quanolor.dynamic.entity.RecomendBean

/**
 * 推荐文章 (两列, 图宽 viewWidth): 点击打开该文章, 点赞图标给它点赞
 */
class TjListAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, context: Context,
                    layoutHelper: LayoutHelper, layoutId: Int, list: List<RecomendBean>, viewType: Int)
    : BaseDelegateAdapter<RecomendBean>(context, layoutHelper, layoutId, list, viewType) {

    override fun onBindViewHolder(holder: BaseDelegateAdapter.BaseViewHolder, position: Int) {
        val bean = mList[position]
        val image = holder.getView<FaceBookImageView>(R.id.iv_image)
        // activity.viewWidth must be set before any row binds, because !! throws on null; the
        // height copies the width to keep the image square.
        image.layoutParams.width = activity.viewWidth!!.toInt()
        image.layoutParams.height = image.layoutParams.width
        image.loadUrl(bean.image)
        holder.getView<TextView>(R.id.tv_title).text = bean.title
        val like = holder.getView<TextView>(R.id.tv_like)
        showLike(like, bean.like_num, bean.is_do_like)
        like.setOnClickListener {
            // The position goes with the request so that notifyDzRecommond can update this row.
            activity.presenter.dzRecommend(bean.id, if (bean.is_do_like == "0") "add" else "del", position)
        }
        holder.itemView.setOnClickListener {
            DynamicDetailActivity.start(activity, bean.id, bean.custom_link)
        }
    }
}
