package com.quanolor.dynamic.entity

/**
 * 评论 (comment_list 的 list 项, 或 comment 新评论的 data)
 */
class CommentBean {
    var id = ""
    var nickname = ""
    var content = ""
    var like_num = "0"
    var is_do_like = "0"
    var reply_num = "0"
}
