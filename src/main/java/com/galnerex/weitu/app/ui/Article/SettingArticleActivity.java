/*
 * Lets the user pick one category for an article and then submits the article to the server.
 * Categories load asynchronously on start. The names, the server category objects and a parallel
 * list of selection flags are built together and share indexes, and selectPosition records the
 * chosen index. Tapping the done text serializes the article model with that category id. It then
 * sends the JSON as a topic save, a new save or an update, chosen by the publish screen's topic
 * flag and the Edit extra. On success it deletes a local MyArticles.dat file, broadcasts finish
 * actions, opens the article list and closes.
 */
package com.galnerex.weitu.app.ui.Article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.ArticleUserModel;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpFoundManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleCategory;
import com.galnerex.weitu.app.ui.circle.PublishActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.lcsky.SVProgressHUD;

public class SettingArticleActivity extends MWTBase2Activity {
	/**
	 * Category names, null until the category request succeeds; both the save path and the adapter
	 * depend on it.
	 */
	private String[] categorys;
	private Context mContext;
	private ListView lv_listview;
	/**
	 * One flag per category, true only at the selected index; the adapter shows or hides each
	 * row's mark from it.
	 */
	private ArrayList<Boolean> booleans = new ArrayList<Boolean>();
	/**
	 * Index into mwtNewArticleCategories of the chosen category; it stays 0 until a row is tapped,
	 * matching the first flag being set.
	 */
	private int selectPosition = 0;
	private String json;
	private ArticleUserModel articleUserModel;
	public ArrayList<MWTNewArticleCategory> mwtNewArticleCategories = new ArrayList<MWTNewArticleCategory>();
	private boolean editboolean;
	/**
	 * Set while a save request is pending, so repeated taps on done send nothing; each success and
	 * failure callback clears it.
	 */
	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingarticlelayout);
		mContext = this;
		setTitleText("选择分类");
		initLeft();
		setRightText("完成");
		setRightTextColor("#dd4916");
		initView();
		intiData();
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				articleUserSave();
			}
		});
	}
	private void initView() {
		lv_listview=(ListView) findViewById(R.id.lv_listview);
	}
	private void intiData() {
		// A true Edit extra selects the update request instead of a new save.
		editboolean = getIntent().getBooleanExtra("Edit", false);
		articleUserModel = (ArticleUserModel) getIntent().getSerializableExtra("ARTICLEUSERMODEL");

		CircleManager.getInstall(mContext).getArticleUserCategory(new OnAsyncResultListener<Category>() {

			@Override
			public void onSuccess(Category t) {

				// The names array and the flag list are sized from the same response list, so
				// index i refers to the same category in all three collections.
				categorys = new String[t.data.size()];
				mwtNewArticleCategories = t.data;
				for(int i= 0;i <t.data.size();i++ ){
					categorys[i] =  t.data.get(i).name;
				}
				// the first category starts out selected
				for(int i=0;i<categorys.length;i++){
					if(i ==0){
						booleans.add(0,true);
					} else {
						booleans.add(i,false);
					}
				}
				lv_listview.setAdapter(new CategoryAdapter());
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {

			}

			@Override
			public void onCache(int errorNo, Category t) {

			}
		});
	}
	private void articleUserSave() {
		// Tapping done before the categories arrive, or while a save is in flight, does nothing.
		if(isClick || categorys == null){
			return;
		}
		isClick=true;
		if(categorys.length > 0){
			// Example: tapping the third row sets selectPosition to 2, so the third server
			// category's id goes into the model before it is turned into JSON.
			articleUserModel.categoryId = mwtNewArticleCategories.get(selectPosition).id;
			try {
				json = articleUserModel.listToJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!editboolean){
				// When the publish screen's topic flag is set, a new article is saved to the topic
				// whose id that screen holds; otherwise it goes to a plain save.
				if(PublishActivity.IsFromTopic){
					HttpFoundManager.getInstall(mContext).savetopicImageAssert(PublishActivity.topic_id, json, new OnAsyncHttpResultListener() {

						@Override
						public void onSuccess(String d) {
							isClick=false;
							// The local MyArticles.dat in the app's files directory is deleted
							// only after the server has accepted the article.
							File file = new File(mContext.getFilesDir(),"MyArticles.dat");
							if(file.exists()){
								file.delete();
							}
							sendBroadCastToFinish();
							Intent i = new Intent(mContext, MyArticlesActivity.class);
							startActivity(i);
							finish();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							isClick=false;
							// Shows the server message for two seconds; isClick was cleared above,
							// so the user can retry.
							SVProgressHUD.showInViewWithoutIndicator(mContext, ("error:"+strMsg), 2.0f);
						}

						@Override
						public void onCache(int errorNo, String d) {

						}
					});

				}else {
					HttpFoundManager.getInstall(mContext).articleUserSave(json, new OnAsyncHttpResultListener() {

						@Override
						public void onSuccess(String d) {
							isClick=false;
							File file = new File(mContext.getFilesDir(),"MyArticles.dat");
							if(file.exists()){
								file.delete();
							}
							sendBroadCastToFinish();
							Intent i = new Intent(mContext, MyArticlesActivity.class);
							startActivity(i);
							finish();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							isClick=false;
							SVProgressHUD.showInViewWithoutIndicator(mContext, ("error:"+strMsg), 2.0f);
						}

						@Override
						public void onCache(int errorNo, String d) {

						}
					});
				}

			}else{
				// Editing sends the same JSON to the update request, whatever the topic flag.
				HttpFoundManager.getInstall(mContext).articleUpdataSave(json, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String d) {
						isClick=false;
						File file = new File(mContext.getFilesDir(),"MyArticles.dat");
						if(file.exists()){
							file.delete();
						}
						sendBroadCastToFinish();
						Intent i = new Intent(mContext, MyArticlesActivity.class);
						startActivity(i);
						finish();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						isClick=false;
						SVProgressHUD.showInViewWithoutIndicator(mContext, ("error:"+strMsg), 2.0f);
					}

					@Override
					public void onCache(int errorNo, String d) {
					}
				});
			}			
		}

	}
	/**
	 * Sends three broadcasts whose actions are named for the publish, edit and preview screens. It
	 * is called only after a successful save, before this screen opens the article list.
	 */
	private void sendBroadCastToFinish() {
		Intent PublishActtitity = new Intent();
		PublishActtitity.setAction("com.galnerex.weitu.app.ui.circle.PublishActivity.finish");
		sendBroadcast(PublishActtitity);
		Intent EditArticleActivity = new Intent();
		EditArticleActivity.setAction(".ui.circle.EditArticleActivity.finish");
		sendBroadcast(EditArticleActivity);
		Intent ArticlePreviewActivity = new Intent();
		ArticlePreviewActivity.setAction(".ui.found.ArticlePreviewActivity.finish");
		sendBroadcast(ArticlePreviewActivity);
	}
	class CategoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return categorys.length;
		}

		/**
		 * getItem and getItemId return placeholders; rows are reached only by position into
		 * categorys and booleans.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextHolder textHolder ;
			View view=null;
			if(convertView==null){
				textHolder=new TextHolder();
				view=View.inflate(mContext, R.layout.settingarticleitem, null);
				textHolder.tv_TextView=(TextView) view.findViewById(R.id.tv_text);
				textHolder.im_imageview=(ImageView) view.findViewById(R.id.im_imageview);
				view.setTag(textHolder);
			}else{
				textHolder=(TextHolder) convertView.getTag();
				view=convertView;
			}
			if(categorys!= null && !TextUtils.isEmpty(categorys[position]))
				textHolder.tv_TextView.setText(categorys[position]);
			if(booleans.get(position)){
				textHolder.im_imageview.setVisibility(View.VISIBLE);
			}else{
				textHolder.im_imageview.setVisibility(View.GONE);
			}

			// The listener is set again on each bind so that it captures the current position. A
			// tap rebuilds every flag with only that position true, then redraws the list.
			textHolder.tv_TextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPosition = position;
					booleans.clear();
					for(int i=0;i<categorys.length;i++){
						if(i == position){
							booleans.add(i, true);
						} else {
							booleans.add(i, false);
						}
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}	
	}
	class TextHolder{
		TextView tv_TextView;
		ImageView im_imageview;
	}
}
