package com.galnerex.weitu.app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's article as it is previewed and saved.
 */
public class ArticleUserModel implements Serializable {
	private int id;
	public String title;
	public String subtitle;
	public String description;
	public long categoryId;
	public String coverUrl;
	/** 1 for a new article, 11 for an edited one. */
	public int status;
	public ArrayList<ArticleUserData> content;

	public void setId(int id) {
		this.id = id;
	}

	/** The JSON the article services take; content goes as the text of a JSON array of blocks. */
	public String listToJson() throws JSONException {
		JSONArray blocks = new JSONArray();
		if (content != null) {
			for (ArticleUserData data : content) {
				JSONObject block = new JSONObject();
				if (data.url != null) {
					block.put("url", data.url);
					block.put("width", data.width);
					block.put("height", data.height);
				}
				if (data.content != null) {
					block.put("content", data.content);
				}
				blocks.put(block);
			}
		}
		JSONObject json = new JSONObject();
		if (id != 0) {
			json.put("id", id);
		}
		json.put("title", title == null ? "" : title);
		json.put("subtitle", subtitle == null ? "" : subtitle);
		json.put("description", description == null ? "" : description);
		json.put("categoryId", categoryId);
		json.put("coverUrl", coverUrl == null ? "" : coverUrl);
		json.put("status", status);
		json.put("content", blocks.toString());
		return json.toString();
	}
}
