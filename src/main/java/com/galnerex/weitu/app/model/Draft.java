package com.galnerex.weitu.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article draft: its blocks, cover and header fields.
 */
public class Draft implements Serializable {
	public ArrayList<ArticleSaveModel> articleSaveModels;
	public String coverPath;
	public String title;
	public String subTitle;
	public String category;
	public String introduction;
	/** True when the draft edits an article already on the server. */
	public boolean isEditArticles;
}
