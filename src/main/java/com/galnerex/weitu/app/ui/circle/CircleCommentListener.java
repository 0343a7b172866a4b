package com.galnerex.weitu.app.ui.circle;

/**
 * Returns the result of a successful comment submission to the caller.
 */
public interface CircleCommentListener {
    /**
     * 提交评论成功
     * @param comment 评论内容
     * @param commentID 评论ID
     * @param level 级别
     * @param registerTime 评论时间
     * @param type 类型
     */
    void onSuccess(String comment, int commentID, int level,
                   long registerTime, int type);
}
