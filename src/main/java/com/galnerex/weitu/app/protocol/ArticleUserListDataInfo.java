package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.model.ArticleUserData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Same article fields as ArticleCompletData but with long ids; items come in articleDataList.
 */
public class ArticleUserListDataInfo implements Serializable {
    public long id;
    public long userId;//用户ID
    public String title;//文章标题
    public String subtitle;//副标题
    public String description;//文章描述
    public long articleSysId;//关联图库文章 ID
    public String content;//文章内容
    public int status;//文章状态 0 草稿，1 发布状态
    public String statusView;//文章状态 0’草稿’，1 ‘发布状态’
    public long categoryId;//系统图库文章分类 ID
    public String coverUrl;
    public long creatTime;
    public ArrayList<ArticleUserData> articleDataList;
}
