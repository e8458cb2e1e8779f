/*
 * Posts each detail-screen request to one endpoint per action and turns successful replies into
 * view calls. Every request goes through post, which adds wx_user_id, sends the form and runs the
 * handler only when the reply's status is "1". Any other status, a JSON error or a network failure
 * goes to fail, which shows the message and calls requestFail. Replies arrive on the main thread,
 * so handlers update the view directly.
 */
package com.quanolor.dynamic.presenter

import android.content.Context
import com.google.gson.Gson
import com.quanolor.application.CommonParams
import com.quanolor.base.BaseModelImpl
import com.quanolor.dynamic.entity.CommentBean
import com.quanolor.dynamic.entity.DynamicDetailBean
import com.quanolor.dynamic.entity.RecomendBean
import com.quanolor.dynamic.iview.DetailIView
import com.quanolor.network.ICallBack
import org.json.JSONException
import org.json.JSONObject

/**
 * 文章详情: 详情, 评论, 推荐, 发表评论/回复, 点赞
 */
class DynamicDetailPresenter(context: Context, private val view: DetailIView, private val wx_user_id: String) {

    private val model = BaseModelImpl()
    private val gson = Gson()

    fun requestDynamicDetailData(materialId: String?) {
        // A null materialId is sent as an empty string.
        post("material_detail", mapOf("material_id" to (materialId ?: ""))) {
            val bean = gson.fromJson(it.getJSONObject("data").toString(), DynamicDetailBean::class.java)
            view.setShareData(bean)
            view.notifyHeadView(bean)
        }
    }

    fun requestCommentData(materialId: String, page: Int) {
        post("comment_list", mapOf("material_id" to materialId, "page" to page.toString())) {
            val data = it.getJSONObject("data")
            // The page count and the total comment count reach the view before the list does.
            view.getTotalPages(data.getString("total_page"))
            view.getCommentNum(data.getString("comment_num"))
            view.notifyCommentList(gson.fromJson(data.getJSONArray("list").toString(), Array<CommentBean>::class.java).asList())
        }
    }

    fun requestRecommendData(materialId: String?) {
        post("recommend_list", mapOf("material_id" to (materialId ?: ""))) {
            val list = it.getJSONObject("data").getJSONArray("list").toString()
            view.notifyRecomendList(gson.fromJson(list, Array<RecomendBean>::class.java).asList())
        }
    }

    /**
     * pid 为 "0" 时评论文章, 否则回复 pid 那条评论
     */
    fun comment(materialId: String, pid: String, p_one_id: String, content: String) {
        post("comment", mapOf("material_id" to materialId, "pid" to pid, "p_one_id" to p_one_id, "content" to content)) {
            // For example, pid "0" gets the whole new comment back as data, while any other pid
            // gets only the updated reply_num.
            if (pid == "0") {
                view.comment(gson.fromJson(it.getJSONObject("data").toString(), CommentBean::class.java))
            } else {
                view.notifyCommentReplyNum(it.getJSONObject("data").getString("reply_num"))
            }
        }
    }

    /**
     * type: material | comment, action: add | del
     */
    fun dz(id: String, type: String, action: String) {
        post("do_like", mapOf("id" to id, "type" to type, "action" to action)) {
            view.notifyDzNum(it.getJSONObject("data").getString("like_num"))
        }
    }

    /**
     * 推荐列表第 position 篇文章的点赞
     */
    fun dzRecommend(id: String, action: String, position: Int) {
        // Same endpoint as dz, with type fixed to material; the position is passed back unchanged
        // so the view can update that row.
        post("do_like", mapOf("id" to id, "type" to "material", "action" to action)) {
            view.notifyDzRecommond(it.getJSONObject("data").getString("like_num"), position)
        }
    }

    private fun post(name: String, params: Map<String, String>, onData: (JSONObject) -> Unit) {
        val map = CommonParams.getInstance().map
        // wx_user_id goes in first, so a key of the same name in params would replace it.
        map["wx_user_id"] = wx_user_id
        map.putAll(params)
        model.doPostData("https://api.shop.example/index/$name?v=v16", map, object : ICallBack {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    if (json.getString("status") == "1") {
                        // onData runs inside the try, so a missing key or wrong type that it hits
                        // in org.json also ends in fail.
                        onData(json)
                    } else {
                        fail(json.getString("msg"))
                    }
                } catch (e: JSONException) {
                    fail(e.toString())
                }
            }

            override fun onFailed(error: String) {
                fail(error)
            }
        })
    }

    private fun fail(msg: String) {
        view.toast(msg)
        view.requestFail()
    }
}
