/*
 * Full article record whose content field holds a JSON array string; getlist parses that string
 * into contents, one AricleDataList per array element. Callers must set content and then call
 * getlist, because contents is only filled by that method.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章数据组成
 */
public class ArticleCompletData {
	public int id;
	public int userId;//用户ID
	public String title;//文章标题
	public String subtitle;//副标题
	public String description;//文章描述
	public int articleSysId;//关联图库文章 ID
	public String content;//文章内容
	public ArrayList<AricleDataList> contents;
	public int status;//文章状态 0 草稿，1 发布状态
	public String statusView;//文章状态 0’草稿’，1 ‘发布状态’
	public int categoryId;//系统图库文章分类 ID
	public String coverUrl;
	public long creatTime;
	
	/**
	 * Each array element's height, width, url and content keys become one AricleDataList; optInt
	 * and optString give 0 and an empty string for missing keys. Any exception, such as malformed
	 * or non-array content, is swallowed and leaves contents as it was.
	 */
	public void  getlist(){
		ArrayList<AricleDataList> list=new ArrayList<AricleDataList>();
		try {
			JSONArray ar=new JSONArray(content);
			for (int i = 0; ar.length()>i; i++) {
				JSONObject jb=ar.getJSONObject(i);
				AricleDataList at=new AricleDataList();
				at.height=jb.optInt("height");
				at.width=jb.optInt("width");
				at.url=jb.optString("url");
				at.content=jb.optString("content");
				list.add(at);
			}
			// Assigned only after every element has parsed, so a failure midway never exposes a
			// partial list.
			contents=list;
		} catch (Exception e) {
		}
	}
}
