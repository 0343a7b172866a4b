/*
 * Lists the current user's articles page by page in a pull-to-refresh list. Tapping a row fetches
 * that article's full content and opens the editor with it. Pulling down resets the page cursor
 * and replaces the shared page list. Pulling up advances the cursor and appends to that list. The
 * adapter reads the same list object, so each change is followed by notifyDataSetChanged.
 * Converting the detail response fills the draft and coverImage fields, which the editor intent
 * then carries. Leaving by the back key or the title bar can also launch a main screen when the
 * opening intent asked for a restart.
 */
package com.galnerex.weitu.app.ui.Article;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.ArticleTempModel;
import com.galnerex.weitu.app.model.Draft;
import com.galnerex.weitu.app.protocol.AricleDataList;
import com.galnerex.weitu.app.protocol.ArticleCompletData;
import com.galnerex.weitu.app.protocol.ArticleCompletResult;
import com.galnerex.weitu.app.protocol.ArticleUserListDataInfo;
import com.galnerex.weitu.app.protocol.ArticleUserListResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ArticleService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class MyArticlesActivity extends MWTBase2Activity {

	/**
	 * Page size sent with each list request.
	 */
	private static int COUNT = 10;
	/**
	 * One-based page number for the next request: a refresh sets it to 1, a load-more adds 1, and
	 * a failed load-more takes that 1 back.
	 */
	private long cursorIndex = 1;
	private PullToRefreshListView articleListView;
	private MyArticlesAdapter adapter;

	private Context mContext;
	private List<ArticleUserListDataInfo> page;

	private TextView emptyview; // 列表为空显示的view

	/**
	 * Both fields are set by changeArticle and read when the editor intent is built, so they hold
	 * values only after a detail response has been converted.
	 */
	private Draft draft;
	private ImageItem coverImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articles_my);

		mContext = this;

		setActionTitle();
		setRightImageGone();
		articleListView = (PullToRefreshListView) findViewById(R.id.subListView);
		emptyview = (TextView) findViewById(R.id.empty_view);

		page = new ArrayList<ArticleUserListDataInfo>();

		downloadData(true);

		// The adapter keeps this same page list, so clearing or appending to page and then
		// notifying is what updates the rows.
		adapter = new MyArticlesAdapter(mContext, page);
		articleListView.setAdapter(adapter);
		articleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						cursorIndex = 1;
						downloadData(true);
						
						if(page.size() == 0){
							emptyview.setVisibility(View.VISIBLE);
						} else {
							emptyview.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with pages 1 and 2 shown, cursorIndex becomes 3; if that
						// request fails, onFailure sets it back to 2, so the next pull asks for
						// page 3 again.
						cursorIndex = cursorIndex + 1;
						downloadData(false);
					}

				});

		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArticleUserListDataInfo dataInfo = (ArticleUserListDataInfo) parent
						.getItemAtPosition(position);

				// Row items are the adapter's own ArticleUserListDataInfo objects, and the detail
				// is fetched by that item's id.
				CircleManager.getInstall(mContext).getArtcleDeatil(dataInfo.id,
						new OnAsyncResultListener<ArticleCompletResult>() {

							@Override
							public void onSuccess(final ArticleCompletResult t) {
								if (t != null && t.data != null) {
									t.data.getlist();
									// changeArticle must run before the extras below, because it
									// assigns the draft and coverImage fields they send.
									ArrayList<ArticleTempModel> articles = changeArticle(t.data);
									Intent intent = new Intent();
									intent.setClass(mContext, EditArticleActivity.class);
									intent.putExtra("ARTCLEID", t.data.id);
									intent.putExtra("EDITBOOLEAN", true);
									intent.putExtra("Draft", draft);
									intent.putExtra("ArticleTempModels", articles);
									intent.putExtra("coverImage", coverImage);
									intent.putExtra("ISFROMFILE", 2);
									mContext.startActivity(intent);
								}
								// Closes the list after any successful response, including one
								// with no data, where no editor is opened.
								finish();
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {

							}

							@Override
							public void onCache(int errorNo,
									ArticleCompletResult t) {

							}
						});

			}

		});

	}

	/**
	 * 改变服务器返回的数据成本地的
	 */
	private ArrayList<ArticleTempModel> changeArticle(ArticleCompletData changedArticle){

		ArrayList<ArticleTempModel> articlesTempModels = new ArrayList<ArticleTempModel>();

		ArrayList<AricleDataList> editArticles = changedArticle.contents;

		// Builds a fresh draft on each call, marked as an edit of an existing article, and copies
		// the title, subtitle, category id (as text) and description from the response.
		draft = new Draft();
		draft.isEditArticles = true;
		try {
			if(changedArticle != null){
				draft.title = changedArticle.title;
				draft.subTitle = changedArticle.subtitle;
				draft.category = changedArticle.categoryId+"";
				draft.introduction = changedArticle.description;
				for(int i = 0;i < editArticles.size(); i++){
					ArticleTempModel atm = new ArticleTempModel();
					// Every block gets type 0, so the image check below runs for each entry. A
					// block with a url gets an image item with that path and its width and height;
					// a block without one keeps only its text.
					atm.type = 0;
					atm.content = editArticles.get(i).content;
					if(atm.type == 0){
						if(editArticles.get(i).url != null){
							ImageItem imageItem = new ImageItem();
							imageItem.isEditArtcle = true;
							imageItem.imagePath = editArticles.get(i).url;
							imageItem.height = editArticles.get(i).height;
							imageItem.width = editArticles.get(i).width;
							atm.imageItem = imageItem;
						}
					} 
					articlesTempModels.add(atm);
				}
				try {
					// The cover image carries only the cover url, with a size of 0 by 0.
					coverImage = new ImageItem();
					coverImage.isEditArtcle = true;
					coverImage.height = 0;
					coverImage.width = 0;
					coverImage.setImagePath(changedArticle.coverUrl);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception during conversion is printed, and the blocks built so far are still
			// returned.
			e.printStackTrace();
		}

		return articlesTempModels;

	}
	private void setActionTitle() {

		setTitleText("我的故事列表");
		initLeft();
	}

	/**
	 * With isClear true, the response replaces the list (refresh); with false, it is appended
	 * (load more).
	 */
	private void downloadData(final boolean isClear) {
		ArticleService.getInstall(mContext).getArticleUserList(COUNT,
				cursorIndex, new OnAsyncResultListener<ArticleUserListResult>() {

					@Override
					public void onSuccess(final ArticleUserListResult t) {
						// The empty view shows only when a refresh returns zero items; any
						// load-more response hides it.
						if(isClear){
							if(t.data.page.list.size() == 0){
								emptyview.setVisibility(View.VISIBLE);
							}else {
								emptyview.setVisibility(View.GONE);			
							}
						} else {
							emptyview.setVisibility(View.GONE);	
						}
						if (isClear) {
							page.clear();
							page.addAll(t.data.page.list);
							adapter.notifyDataSetChanged();
						} else {
							// An empty load-more page leaves the list and adapter untouched.
							if(t.data.page.list.size() > 0){
								page.addAll(t.data.page.list);
								adapter.notifyDataSetChanged();
							}
						}
						// Stops the pull indicator; onFailure does the same, so the indicator
						// stops on success and on failure alike.
						articleListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						if (!isClear) {
							cursorIndex = cursorIndex - 1;
						}
						articleListView.onRefreshComplete();
					}

					@Override
					public void onCache(int errorNo, ArticleUserListResult t) {

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Runs after finish, so the main screen is started as this one closes.
			restartMain();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back() {
		super.back();
		restartMain();
	}

	private void restartMain() {
		// Only when the opening intent carried restart equal to "1" does leaving this screen start
		// the launcher activity named below, as an explicit component.
		String str = getIntent().getStringExtra("restart");
		if (str != null && str.equals("1")) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.galnerex.galnerex.tuqu",
					"com.galnerex.galnerex.tuqu.ui.MQJMainActivity");
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

}
