package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Article categories in data.
 */
public class Category extends CodeData implements Serializable {
	public ArrayList<MWTNewArticleCategory> data;
}
