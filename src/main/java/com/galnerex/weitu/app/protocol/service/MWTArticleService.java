package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.model.MWTRotation;
import com.galnerex.weitu.app.protocol.TouTiaoResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Article requests through MWTRestManager's RestAdapter (paths relative to the server setting).
 */
public interface MWTArticleService {

	/** All article categories. */
	@GET("/articleSys/category")
	void fetchMWTNewArticleCategory(Callback<Category> callback);

	/** The categories a user may publish in. */
	@GET("/articleSys/category4user")
	void fetchMWTUserArticleCategory(Callback<Category> callback);

	/** First page of a category's articles, newest first. */
	@GET("/articleSys/list")
	void fetchtoutiaowithCategory(@Query("categoryId") int categoryId, @Query("pageSize") int pageSize,
			Callback<TouTiaoResult> callback);

	/** Articles older than cursorIndex (a creatTime) in a category. */
	@GET("/articleSys/list")
	void fetchtoutiaowithCategorymore(@Query("categoryId") int categoryId, @Query("cursorIndex") long cursorIndex,
			@Query("type") int type, @Query("pageSize") int pageSize, Callback<TouTiaoResult> callback);

	/** First page of news articles of a category. */
	@GET("/articleSys/page")
	void fetchNewFoundActicles1(@Query("type") int type, @Query("categoryId") int categoryId,
			@Query("pageSize") int pageSize, Callback<MWTNewArticleData> callback);

	/** News articles after the article id (the last one shown). */
	@GET("/articleSys/page")
	void fetchNewFoundActicles(@Query("type") int type, @Query("categoryId") int categoryId, @Query("id") long id,
			@Query("pageSize") int pageSize, Callback<MWTNewArticleData> callback);

	/** Carousel of the discover page. */
	@GET("/HomeRotation")
	void fetchFoundRotations(Callback<ArrayList<MWTRotation>> callback);
}
