package com.quanolor.dynamic.entity

/**
 * 推荐文章 (recommend_list 的 list 项)
 */
class RecomendBean {
    var id = ""
    var title = ""
    var image = ""
    var like_num = "0"
    var is_do_like = "0"
    var custom_link = ""
}
