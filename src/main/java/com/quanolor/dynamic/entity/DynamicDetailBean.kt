/*
 * Article detail, with counts and flags held as strings. An is_do_like of "0" means not liked, and
 * images starts as an empty list.
 */
package com.quanolor.dynamic.entity

/**
 * 文章详情 (material_detail 的 data)
 */
class DynamicDetailBean {
    var title = ""
    var content = ""
    var images: List<ImageBean> = ArrayList()
    var like_num = ""
    var is_do_like = "0"
    var comment_num = "0"
    var share_link = ""
    var custom_link = ""
    var nickname = ""
    var add_time = ""

    class ImageBean {
        var url = ""
    }
}
