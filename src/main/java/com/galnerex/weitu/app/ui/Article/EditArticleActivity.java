/*
 * Lets the user build an article from a cover image, title fields, a category and an ordered list
 * of text and image items, then uploads the new images and sends the assembled article for a
 * server-rendered preview. Items are added or changed by other screens, which first set static
 * fields on EditArticleAdapter, put their picks in Bimp.tempSelectBitmap, and then send the
 * refresh broadcast that this activity handles. Work in progress is serialized to a private draft
 * file after most changes, read back when the intent asks for it, and deleted once the preview
 * request returns. On publish, the new local images are uploaded in order with the cover first;
 * the returned URLs are then merged back with the text by list position.
 */
package com.galnerex.weitu.app.ui.Article;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.model.ArticleSaveModel;
import com.galnerex.weitu.app.model.ArticleTempModel;
import com.galnerex.weitu.app.model.ArticleUserData;
import com.galnerex.weitu.app.model.ArticleUserModel;
import com.galnerex.weitu.app.model.Draft;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpFoundManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.found.ArticlePreviewActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.ImageSaveItem;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.ImageUploadUtils;
import com.galnerex.weitu.app.utils.OnImageUploadUtilsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.lcsky.SVProgressHUD;

/**
 * In edit mode (the EDITBOOLEAN extra) only images whose isEditArtcle flag is false are uploaded,
 * and the request carries the article id. In create mode every image is uploaded.
 */
public class EditArticleActivity extends MWTBase2Activity {
	/**
	 * Ordered article body. Type 0 is a text item that may also hold an image; type 1 is an image
	 * item. List order is the order the content is sent in.
	 */
	private ArrayList<ArticleTempModel> articles = new ArrayList<ArticleTempModel>();
	/**
	 * Filled in the same order as the upload list, so an item's index here is also the index of
	 * its uploaded result.
	 */
	private ArrayList<Integer> editPositions = new ArrayList<Integer>();// 记录编辑页面里面修改过的图片的位置，999 为封面
	public static final String MYARTICLE_FILENAME = "MyArticles.dat";
	private View footView;
	public static final String RECONTENTCAST="com.galnerex.weitu.app.ui.Article.EditArticleActivity.refreshContent";
	public static final String SAVECONTENTCAST = "com.galnerex.weitu.app.ui.Article.EditArticleActivity.saveContent";
	public static final String ISFROMFILE = "ISFROMFILE";
	public static final String FINISHCAST=".ui.circle.EditArticleActivity.finish";
	private ListView lv_articles = null;
	private EditArticleAdapter adapter;
	private EditText et_title, et_subTitle,  et_introdution;
	private TextView et_category;
	private RelativeLayout layout_showCategory, layout_edit_last;
	private ImageView iv_header, iv_add_last, iv_editPic_last, iv_editText_last;
	private TextView tv_bg_header,tv_header_error;
	private Context mContext;
	private String[] categorys;// 来源的数据
	/**
	 * Index of the wheel item chosen in showEdit; it is sent as categoryId + 1, so it stays 0
	 * (category 1) if the user never picks one.
	 */
	private int currentItem;
	/**
	 * Starts as an empty ImageItem so the null checks on its bitmap and path in the publish and
	 * draft code have an object to call.
	 */
	private ImageItem coverImage;// 封面图片
	private ArticleUserModel articleUserModel;
	private int artclr_id;
	private boolean editboolean;// 是否修改
	private SaveContentBroadCast saveContentBroadCast;
	private RefreshContentBroadCast refreshContentBroadCast;
	private ImageView iv_back;
	private TextView tv_preview;
	/**
	 * Set while an upload or preview request is running so a second tap on preview does nothing;
	 * every result path sets it back to false.
	 */
	private boolean isClick = false;
	/**
	 * Cleared when an upload starts so returnBack ignores the back key until the upload or preview
	 * request finishes.
	 */
	private boolean isback = true;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_edit);
		// Receivers are registered before initData, so a refresh or save broadcast can only reach
		// views that initView has already created.
		registerBroadCast();
		initView();
		initData();
		setActionTitle();// 设置按钮事件
	}

	/**
	 * Hides the base class's title bar and wires this layout's back and preview buttons.
	 */
	private void setActionTitle() {
		GoneBar();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		iv_back.setOnClickListener(BackListener);
		tv_preview.setOnClickListener(UploadListener);
	}

	View.OnClickListener BackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			returnBack();
		}
	};
	/**
	 * Checks the form, stops a second submit, builds the list of local paths to upload, and
	 * records in editPositions which item each path belongs to.
	 */
	View.OnClickListener UploadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title, subTitle, category, introduction;
		
			// Edit mode checks the title and content only when the cover has a decoded bitmap, and
			// it uploads only images still flagged as not yet on the server.
			if (editboolean) {
				articleUserModel = new ArticleUserModel();
				title = et_title.getText().toString();
				subTitle = et_subTitle.getText().toString();
				category = et_category.getText().toString();
				introduction = et_introdution.getText().toString();

				if (coverImage.getBitmap() != null) {
					if (TextUtils.isEmpty(title)) {
						SVProgressHUD.showInViewWithoutIndicator(
								mContext, "请填写标题", 2.0f);
						et_title.setFocusable(true);
						et_title.setFocusableInTouchMode(true);
						et_title.requestFocus();

						return;
					}
					if (articles.size() == 0) {
						SVProgressHUD.showInViewWithoutIndicator(
								mContext, "请填写内容", 2.0f);

						return;
					}
				}

				articleUserModel.title = title;
				articleUserModel.subtitle = subTitle;
				articleUserModel.categoryId = currentItem+1;
				articleUserModel.description = introduction;

				// The guard comes after validation, so a rejected form does not leave isClick set.
				if (isClick) {
					return;
				} else {
					isClick = true;
				}

				// 封面 和 编辑过的 要上传
				List<String> upLoadUrl = new ArrayList<String>();
				editPositions.clear();
				// 修改封面图片
				if (!coverImage.isEditArtcle) {
					editPositions.add(999);
					upLoadUrl.add(0, coverImage.getImagePath());
				}
				// Example: if the cover and items 2 and 5 are new, editPositions becomes [999, 2,
				// 5] and the uploads are [cover, item 2, item 5].
				for (int i = 0; i < articles.size(); i++) {
					if(articles.get(i).type==0){
						if (articles.get(i).imageItem != null && !articles.get(i).imageItem.isEditArtcle) {
							editPositions.add(i);
							upLoadUrl.add(articles.get(i).imageItem.getImagePath());
						} 
					}
					if(articles.get(i).type==1){
						if(!articles.get(i).imageItem.isEditArtcle){
							editPositions.add(i);
							upLoadUrl.add(articles.get(i).imageItem.getImagePath());
							
						}
					}
						
				}
				uploadPhoto(upLoadUrl);
			} else {
				//未编辑
				articleUserModel = new ArticleUserModel();
				title = et_title.getText().toString();
				subTitle = et_subTitle.getText().toString();
				category = et_category.getText().toString();
				introduction = et_introdution.getText().toString();

				// A new article requires a cover, then a title, then at least one item, checked in
				// that order.
				if (coverImage.getBitmap() == null) {
					SVProgressHUD.showInViewWithoutIndicator(
							mContext, "请设置封面", 2.0f);
					return;

				} else {
					if (TextUtils.isEmpty(title)) {
						SVProgressHUD.showInViewWithoutIndicator(
								mContext, "请填写标题", 2.0f);
						et_title.setFocusable(true);
						et_title.setFocusableInTouchMode(true);
						et_title.requestFocus();

						return;
					}
					if (articles.size() == 0) {
						SVProgressHUD.showInViewWithoutIndicator(
								mContext, "请填写内容", 2.0f);

						return;
					}
				}

				articleUserModel.title = title;
				articleUserModel.subtitle = subTitle;
				articleUserModel.categoryId = currentItem+1;
				articleUserModel.description = introduction;

				if (isClick) {
					return;
				} else {
					isClick = true;
				}

				// 上传图片
				List<String> upLoadUrl = new ArrayList<String>();
				upLoadUrl.add(0, coverImage.getImagePath());
				// j only ever appends, so the list is the cover followed by every image in article
				// order; onSuccess depends on that order.
				for (int i = 0,j=1; i < articles.size(); i++) {
					if (articles.get(i).type == 0) 
					{
						if (articles.get(i).imageItem != null) 
						{
							upLoadUrl.add(j,articles.get(i).imageItem.getImagePath());
							j++;
						} 
					}
					if(articles.get(i).type==1){
						upLoadUrl.add(j,articles.get(i).imageItem.getImagePath());
						j++;
					}
				}
				uploadPhoto(upLoadUrl);
			}
		}
	};
	/**
	 * Cursor into the uploaded-image list while upMyArticles merges images with text.
	 */
	private int picIndex = 0;
	private ImageUploadUtils imageUploadUtils;
	/**
	 * Receives the upload results, turns them into ArticleUserData entries in article order, and
	 * passes them to upMyArticles.
	 */
	OnImageUploadUtilsListener uploadUtilsListener = new OnImageUploadUtilsListener()
	{
		@Override
		public void onSuccess(ArrayList<AvaterData> imagesgroup) 
		{
			isClick = false;
			List<ArticleUserData> list = new ArrayList<ArticleUserData>();
			if (editboolean) {
				// 上传之后的group
				if (!editPositions.isEmpty()) {
					if (editPositions.get(0) == 999) {
						articleUserModel.coverUrl = imagesgroup.get(0).url;
					} else {
						articleUserModel.coverUrl = coverImage.getImagePath();

					}
					for (int j = 0; j < articles.size(); j++) {

						// The position of j in editPositions is its index in imagesgroup. With
						// [999, 2, 5], item 5 maps to imagesgroup.get(2); items not in the list
						// keep their stored path and size.
						int i = editPositions.indexOf(j);
						if (i >= 0) {
							ArticleUserData article = new ArticleUserData();
							// A result is used only when the returned group reaches that index; if
							// it is shorter, the item gets no image entry.
							if (imagesgroup.size()> i) {
								article.url = imagesgroup.get(i).url;
								article.height = imagesgroup.get(i).height;
								article.width = imagesgroup.get(i).width;
								list.add(article);
							}
						} else {
							if (articles.get(j).imageItem != null&& !TextUtils.isEmpty(articles.get(j).imageItem.imagePath)) {
								ArticleUserData article = new ArticleUserData();
								article.url = articles.get(j).imageItem.imagePath;
								article.height = articles.get(j).imageItem.height;
								article.width = articles.get(j).imageItem.width;
								list.add(article);
							}

						}
					}
				}
				upMyArticles(list);
			} else {//新增
				// In create mode result 0 is always the cover, because the upload list put it
				// first; the rest follow article order.
				for (int i = 0; i < imagesgroup.size(); i++) {
					if(i==0){
						articleUserModel.coverUrl = imagesgroup.get(i).url;
					}else{
					ArticleUserData article = new ArticleUserData();
					article.url = imagesgroup.get(i).url;
					article.height = imagesgroup.get(i).height;
					article.width = imagesgroup.get(i).width;
					list.add(article);
					}
				}

				upMyArticles(list);
			}
		}

		// Re-enables back and preview, then reports the failed image from the upload utility's
		// PHOTONUM.
		@Override
		public void onFailure(int statusCode, String source) 
		{
			isback = true;
			isClick = false;
			if (!TextUtils.isEmpty(source))
			{
				SVProgressHUD.showInViewWithoutIndicator(mContext, source+",图片上传失败", 2.0f);
				int screen=imageUploadUtils.PHOTONUM;
				
				// A value of 1 marks the cover on the header; any other value is broadcast as
				// errorIndex so the adapter can mark that row.
				if(screen==1){//cover
					tv_header_error.setVisibility(View.VISIBLE);
				}else {
					tv_header_error.setVisibility(View.GONE);
					Intent intent=new Intent();
					intent.putExtra("errorIndex", screen);
					intent.setAction(".app.ui.Article.EditArticleAdapter.SHOWERRORBROADCAST");
					sendBroadcast(intent);
				}
			}else {
				SVProgressHUD.showInViewWithoutIndicator(mContext, "图片上传失败", 2.0f);
				
			}

			iv_back.setOnClickListener(BackListener);
		}
	};

	/**
	 * Reads the mode extras and fills articles and coverImage from one of three sources chosen by
	 * ISFROMFILE: 0 starts from the current picker selection, 1 reads the draft file, and 2 takes
	 * serialized extras from the drafts list.
	 */
	private void initData() {
		mContext = this;
		coverImage = new ImageItem();
		editboolean = getIntent().getBooleanExtra("EDITBOOLEAN", false);
		artclr_id = getIntent().getIntExtra("ARTCLEID", 0);
		int fromFileFlag = getIntent().getIntExtra(ISFROMFILE, 0);
		if (fromFileFlag == 0) {// 空文件新建文章
			et_title.setText("");
			et_subTitle.setText("");
			et_category.setText("请选择");
			et_introdution.setText("");

			// Each picked image becomes a type-1 item with a downsampled bitmap. If decoding
			// fails, the item is still added without a bitmap.
			ArrayList<ImageItem> datas = Bimp.tempSelectBitmap;
			for (int i = 0; i < datas.size(); i++) {
				ArticleTempModel model = new ArticleTempModel();
				model.type = 1;
				try {
					datas.get(i).setBitmap(revitionImageSize(datas.get(i).imagePath));
				} catch (IOException e) {
					e.printStackTrace();
				}
				model.imageItem = datas.get(i);
				articles.add(model);
			}
			// The first image item becomes the cover; with no images the cover stays the empty
			// ImageItem.
			for (ArticleTempModel model : articles) {
				if (model.type == 1) {
					coverImage = model.imageItem;
					break;
				}
			}
			// The new article is saved as a draft at once, so leaving before any edit still leaves
			// a file to resume from.
			writeArticles(articles);
		} else if (fromFileFlag == 1) {// 来自草稿文件
			articles = readArticles();
		} else if (fromFileFlag == 2) {// 来自草稿箱
			// This branch replaces coverImage with the intent extra, and the check below then
			// dereferences it, so callers using flag 2 must supply coverImage.
			articles = (ArrayList<ArticleTempModel>) getIntent().getSerializableExtra("ArticleTempModels");
			Draft draft = (Draft) getIntent().getSerializableExtra("Draft");
			coverImage = (ImageItem) getIntent().getSerializableExtra("coverImage");
			if (draft != null) {
				if (!TextUtils.isEmpty(draft.title)) {
					et_title.setText(draft.title);
				}
				if (!TextUtils.isEmpty(draft.subTitle)) {
					et_subTitle.setText(draft.subTitle);
				}
				if (!TextUtils.isEmpty(draft.category)&&!"请选择".equals(draft.category)) {
					et_category.setText(draft.category);
				}
				if (!TextUtils.isEmpty(draft.introduction)) {
					et_introdution.setText(draft.introduction);
				}
			}
		}
		// Images already on the server are loaded by path through the image loader; local ones use
		// the bitmap decoded earlier.
		if (coverImage.isEditArtcle) {

			ImageLoaderManager.getImageLoaderManager(mContext)
					.setDisplayImage(coverImage.imagePath, iv_header, -1, -1, 1);
		} else {
			if (coverImage.getBitmap() != null)
			{
				iv_header.setImageBitmap(coverImage.getBitmap());
			}
		}
		adapter = new EditArticleAdapter(mContext, articles, lv_articles);
		lv_articles.setAdapter(adapter);
		initCategory();
	}

	/**
	 * Decodes the file at the smallest power-of-two sample size that brings both sides within 500
	 * pixels. The first pass reads bounds only, the second decodes. Example: 1920x1080 fails at 1
	 * and 2, fits at 4 (480x270), so inSampleSize is 4.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// i counts halvings; the stream is reopened for the second decode because the bounds pass
		// consumed the first one.
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 500)
					&& (options.outHeight >> i <= 500)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bitmap;
			}
			i += 1;
		}
	}

	/**
	 * Inflates the header (cover, title fields, category) and footer (add text or add image) and
	 * attaches them to the list. Their buttons start the screens whose results come back through
	 * RefreshContentBroadcast.
	 */
	private void initView() {

		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_article_edit_head, null);
		iv_header = (ImageView) headView.findViewById(R.id.iv_header);
		tv_header_error=(TextView) headView.findViewById(R.id.tv_header_error);
		tv_bg_header = (TextView) headView.findViewById(R.id.tv_bg_header);
		et_title = (EditText) headView.findViewById(R.id.et_title);
		et_subTitle = (EditText) headView.findViewById(R.id.et_subTitle);
		et_category = (TextView) headView.findViewById(R.id.et_category);
		layout_showCategory = (RelativeLayout) headView
				.findViewById(R.id.layout_showCategory);
		et_introdution = (EditText) headView.findViewById(R.id.et_introdution);
		iv_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_header_error.setVisibility(View.GONE);
				// POSITION -1 tells the refresh receiver that the next picker result is the cover.
				EditArticleAdapter.POSITION = -1;
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(mContext,
						LocalAlbumActivity.class);
				intent.putExtra("title", "图片编辑");
				intent.putExtra("com.galnerex.sourceInfo", 5);
				mContext.startActivity(intent);
			}
		});
		layout_showCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEdit("编辑分类", et_category, categorys, 0);

			}
		});
		footView = LayoutInflater.from(this).inflate(
				R.layout.activity_article_edit_foot, null);
		iv_add_last = (ImageView) footView.findViewById(R.id.iv_add_last);
		layout_edit_last = (RelativeLayout) footView
				.findViewById(R.id.layout_edit_last);
		iv_editText_last = (ImageView) footView
				.findViewById(R.id.iv_editText_last);
		iv_editPic_last = (ImageView) footView
				.findViewById(R.id.iv_editPic_last);
		iv_add_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_add_last.setVisibility(View.GONE);
				layout_edit_last.setVisibility(View.VISIBLE);
			}
		});
		iv_editText_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// POSITION equal to the list size makes the refresh receiver append the new item
				// at the end.
				EditArticleAdapter.POSITION = articles.size();
				EditArticleAdapter.ADDORMODIFY = 0;
				EditArticleAdapter.TEXTORPIC = 0;
				Intent intent = new Intent(mContext,
						EditTextActivity.class);
				mContext.startActivity(intent);
				layout_edit_last.setVisibility(View.GONE);
				iv_add_last.setVisibility(View.VISIBLE);
			}
		});
		iv_editPic_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only type-1 items count toward the 30-image limit; text items that carry an
				// image do not.
				int count = 0;
				int max = 30;
				for (int i = 0; i < articles.size(); i++) {
					if (articles.get(i).type == 1) {
						count++;

					}
				}
				if (count >= 30) {
					Toast.makeText(mContext, "最多选取30张图片", Toast.LENGTH_SHORT)
							.show();
				} else {

					Bimp.tempSelectBitmap.clear();
					EditArticleAdapter.POSITION = articles.size();
					EditArticleAdapter.ADDORMODIFY = 0;
					EditArticleAdapter.TEXTORPIC = 1;

					// Tells the picker how many images it may still return. With 28 images already
					// present, COUNT is 2.
					EditArticleAdapter.COUNT = max - count;

					Intent intent = new Intent(mContext,
							LocalAlbumActivity.class);
					intent.putExtra("title", "图片编辑");
					intent.putExtra("com.galnerex.sourceInfo", 3);
					mContext.startActivity(intent);
					iv_add_last.setVisibility(View.VISIBLE);
					layout_edit_last.setVisibility(View.GONE);
				}
			}
		});
		lv_articles = (ListView) findViewById(R.id.lv_articles);
		lv_articles.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_articles.addHeaderView(headView);//head view 包括添加图片按钮
		lv_articles.addFooterView(footView);//foot view 包括文字编辑按钮就 图片添加按钮
	}
	
	/**
	 * Hides the whole footer when the list holds exactly 30 items, text and images combined, so no
	 * more can be added.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (footView != null && adapter != null&&lv_articles !=null&&articles!=null) {
			if(articles!=null&&articles.size()==30)
			{
				footView.setVisibility(View.GONE);
			}
			else {
				footView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads category names into categorys. Until this succeeds, categorys is null and showEdit
	 * returns without showing anything; failure and cache results are ignored.
	 */
	private void initCategory() {
		CircleManager.getInstall(mContext).getArticleUserCategory(
				new OnAsyncResultListener<Category>() {

					@Override
					public void onSuccess(Category result) {
						categorys = new String[result.data.size()];
						for (int i = 0; i < result.data.size(); i++) {
							categorys[i] = result.data.get(i).name;
						}
					}

					@Override
					public void onFailure(int statusCode, String error) {

					}

					@Override
					public void onCache(int statusCode, Category result) {
					}
				});
	}

	/**
	 * Shows a wheel picker over listData. Confirming stores the wheel index in currentItem and
	 * writes the trimmed name into tv; cancelling changes nothing.
	 */
	public void showEdit(String title, final TextView tv,
			final String[] listData, final int defCheckPosition) {
		if (listData == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final WheelView view = (WheelView) View.inflate(this, R.layout.layout_wheel_selection, null);
		view.setViewAdapter(new ArrayWheelAdapter<String>(this, listData));
		builder.setView(view);
		builder.setTitle(title);

		view.setCurrentItem(defCheckPosition-1);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						currentItem = view.getCurrentItem();
						String selection = listData[currentItem];
						if (selection != null) {
							tv.setText(selection.trim());
						}

					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	// 广播刷新内容
	private void registerBroadCast() {
		refreshContentBroadCast = new RefreshContentBroadCast();
		IntentFilter mFilter = new IntentFilter(RECONTENTCAST);
		this.registerReceiver(refreshContentBroadCast, mFilter);

		saveContentBroadCast = new SaveContentBroadCast();
		IntentFilter mFilter2 = new IntentFilter(SAVECONTENTCAST);
		this.registerReceiver(saveContentBroadCast, mFilter2);
		
		IntentFilter mFilter3=new IntentFilter(FINISHCAST);
		registerReceiver(finishBroadCast, mFilter3);
	}

	/**
	 * Each unregister sits inside one try so that a receiver that is not registered, including the
	 * adapter's static error receiver, cannot crash teardown; a failure stops the remaining
	 * unregisters.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (refreshContentBroadCast != null) {
				unregisterReceiver(refreshContentBroadCast);
			}
			if (saveContentBroadCast != null)
			{
				unregisterReceiver(saveContentBroadCast);
			}
			if (EditArticleAdapter.showErrorImageBroadcast != null)
			{
				unregisterReceiver(EditArticleAdapter.showErrorImageBroadcast);
			}
			if(finishBroadCast!=null)
			{
				unregisterReceiver(finishBroadCast);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Wraps each path in an ImageUploadItem and hands the list and uploadUtilsListener to
	 * ImageUploadUtils. With nothing to upload it skips to upMyArticles, using the stored cover
	 * and image paths.
	 */
	private void uploadPhoto(List<String> urlList) 
	{
		// Back stays blocked until the upload or preview request reports back.
		isback = false;
		
		ArrayList<ImageUploadItem> upLoadUrl=new ArrayList<ImageUploadItem>();
		for(int i=0;i<urlList.size();i++)
		{
			ImageUploadItem model=new ImageUploadItem();
			model.imagePath=urlList.get(i);
			upLoadUrl.add(model);
		}
		imageUploadUtils = new ImageUploadUtils(mContext, upLoadUrl, false);
		imageUploadUtils.setmOnCallBack(uploadUtilsListener);
		if(urlList.size()==0)
		{
			isClick = false;
			articleUserModel.coverUrl = coverImage.getImagePath();
			List<ArticleUserData> list = new ArrayList<ArticleUserData>();
			for (int i = 0; i < articles.size(); i++)
			{
				if (articles.get(i).imageItem != null&& !TextUtils.isEmpty(articles.get(i).imageItem.imagePath))
				{
					ArticleUserData a = new ArticleUserData();
					a.url = articles.get(i).imageItem.imagePath;
					a.height = articles.get(i).imageItem.height;
					a.width = articles.get(i).imageItem.width;
					list.add(a);
				}
			}

			upMyArticles(list);
		}
		
		
	}

	// 上传成功之后 布局内容
	private void upMyArticles(List<ArticleUserData> result) 
	{
		ArrayList<ArticleUserData> article = new ArrayList<ArticleUserData>();

		picIndex = 0;
		
		// Images with an empty path are dropped first, so the loop below counts only images that
		// have a result entry.
		for (int i = 0; i < articles.size(); i++)
		{
			if (articles.get(i).imageItem != null&& TextUtils.isEmpty(articles.get(i).imageItem.imagePath)) {

				articles.get(i).imageItem = null;
			}
		}
		// Result entries are used in order by picIndex. A text item with an image emits its image,
		// then its text. If the results have run out, continue skips that item's text as well.
		for (int i = 0; i < articles.size(); i++) {
			ArticleTempModel model = articles.get(i);
			if (model.type == 0) {
				if (model.imageItem != null)
				{
					if (picIndex >= result.size())
					{
						continue;
					} else 	
					{
						article.add(result.get(picIndex));
						picIndex++;
					}
				}
				ArticleUserData data = new ArticleUserData();
				data.content = model.content;
				article.add(data);
			} else if (model.type == 1) 
			{
				if (picIndex < result.size())
				{
					article.add(result.get(picIndex));
					picIndex++;
				}
			}
		}
		
		articleUserModel.content = article;
		// Status 1 is sent for a new article and 11 for an edit, which also carries artclr_id.
		articleUserModel.status = 1;
		try {
			if (editboolean) {
				articleUserModel.status = 11;
				articleUserModel.setId(artclr_id);
			}
			String s = articleUserModel.listToJson();
			HttpFoundManager.getInstall(mContext).preview(
					s,
					new OnAsyncHttpResultListener() {

						@Override
						public void onSuccess(String result) {
							// The draft file is deleted once the preview request returns, whether
							// it succeeded or not.
							File file = new File(mContext.getFilesDir(),
									MYARTICLE_FILENAME);
							if (file.exists()) {
								file.delete();
							}
							isback = true;
							isClick = false;
							if(!TextUtils.isEmpty(result)){
								Intent intent = new Intent(mContext, ArticlePreviewActivity.class);
								intent.putExtra("ARTICLEUSERMODEL",articleUserModel);
								intent.putExtra("HTML", result);
								intent.putExtra("Edit",editboolean);
								startActivity(intent);
							}
						}

						@Override
						public void onFailure(int statusCode, String error) {
							isback = true;
							isClick = false;
							File file = new File(mContext.getFilesDir(),
									MYARTICLE_FILENAME);
							if (file.exists()) {
								file.delete();
							}
						}

						@Override
						public void onCache(int statusCode, String result) {

						}
					});
		} catch (JSONException e) {
			// If the JSON cannot be built, the flags are reset so the user can back out or try
			// again.
			isback = true;
			isClick = false;
			iv_back.setOnClickListener(BackListener);
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the draft file with a Draft holding each item's type, text, image id and path, plus
	 * the cover path and any non-empty header fields. Bitmaps are not stored, so readArticles must
	 * decode them again.
	 */
	public void writeArticles(ArrayList<ArticleTempModel> articles) {
		File file = new File(mContext.getFilesDir(),MYARTICLE_FILENAME);
		if (file.exists()) {
			file.delete();
		}
		ArrayList<ArticleSaveModel> models = new ArrayList<ArticleSaveModel>();
		Draft draft = new Draft();
		for (int i = 0; i < articles.size(); i++) {
			ArticleSaveModel model = new ArticleSaveModel();
			model.type = articles.get(i).type;
			model.content = articles.get(i).content;
			if (model.type == 0) {
				if (articles.get(i).imageItem != null) {
					ImageItem imageItem = articles.get(i).imageItem;
					ImageSaveItem imageSaveItem = new ImageSaveItem();
					imageSaveItem.imageId = imageItem.imageId;
					imageSaveItem.imagePath = imageItem.imagePath;
					model.imageItem = imageSaveItem;
				}
			}

			if (model.type == 1) {
				// Type-1 items are expected to always carry an imageItem; it is dereferenced
				// without a check.
				ImageItem imageItem = articles.get(i).imageItem;
					ImageSaveItem imageSaveItem = new ImageSaveItem();
					imageSaveItem.imageId = imageItem.imageId;
					imageSaveItem.imagePath = imageItem.imagePath;
					model.imageItem = imageSaveItem;
			}
			models.add(model);
		}

		draft.articleSaveModels = new ArrayList<ArticleSaveModel>();
		draft.articleSaveModels.addAll(models);
		if (!TextUtils.isEmpty(coverImage.imagePath)) {
			draft.coverPath = coverImage.imagePath;
		}

		String title = et_title.getText().toString();
		String subTitle = et_subTitle.getText().toString();
		String category = et_category.getText().toString();
		String introduction = et_introdution.getText().toString();

		if (!TextUtils.isEmpty(title)) {
			draft.title = title;
		}
		if (!TextUtils.isEmpty(subTitle)) {
			draft.subTitle = subTitle;
		}
		// The "请选择" placeholder is not saved, so a draft without a chosen category comes back
		// showing the default text.
		if (!TextUtils.isEmpty(category)&&!"请选择".equals(category)) {
			draft.category = category;
		}
		if (!TextUtils.isEmpty(introduction)) {
			draft.introduction = introduction;
		}

		try {

			// Java serialization, so Draft and everything it holds must be Serializable or
			// writeObject throws, which is caught and logged here.
			FileOutputStream fos = MWTConfig.getInstance().getContext().openFileOutput(MYARTICLE_FILENAME,Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(draft);
			// 关闭流
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the Draft back and appends its items to the current articles list, re-decoding each
	 * image. Items whose image fails to decode are left out. It also restores the cover and header
	 * fields, and returns the same list object.
	 */
	public ArrayList<ArticleTempModel> readArticles() {
		 Draft draft = new Draft();
		 ArrayList<ArticleSaveModel> list = new ArrayList<ArticleSaveModel>();

		FileInputStream fis=null;
		ObjectInputStream ois=null;
		try {
			fis = MWTConfig.getInstance().getContext()
					.openFileInput(MYARTICLE_FILENAME);
			ois = new ObjectInputStream(fis);
			// 调用相对应的读取方法，和上面写入方法对应
			Object object = ois.readObject();

			// A null object leaves everything unchanged and returns the existing list.
			if (null == object) {
				return articles;
			}

			draft = (Draft) object;
			list = draft.articleSaveModels;
			for (int i = 0; i < list.size(); i++) {
				ArticleTempModel model = new ArticleTempModel();
				model.type = list.get(i).type;
				model.content = list.get(i).content;
				if (model.type == 0) {
					if (list.get(i).imageItem != null) {
						ImageSaveItem saveItem = list.get(i).imageItem;
						ImageItem imageItem = new ImageItem();
						imageItem.imageId = saveItem.imageId;
						imageItem.imagePath = saveItem.imagePath;
						try {
							imageItem.setBitmap(revitionImageSize(imageItem.imagePath));
						} catch (IOException e) {
							e.printStackTrace();
							continue ;
						}
						model.imageItem = imageItem;
					}
				}
				if (model.type == 1) {
					ImageSaveItem saveItem = list.get(i).imageItem;
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = saveItem.imageId;
					imageItem.imagePath = saveItem.imagePath;
					try {
						imageItem.setBitmap(revitionImageSize(imageItem.imagePath));
					} catch (IOException e) {
						e.printStackTrace();
						continue ;
					}
					model.imageItem = imageItem;
				}
				articles.add(model);
			}
			
			try {
				// A fresh cover replaces the current one even if the file cannot be decoded; it
				// then keeps the path but has no bitmap.
				coverImage = new ImageItem();
				coverImage.setImagePath(draft.coverPath);
				coverImage.setBitmap(revitionImageSize(draft.coverPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(draft.title)) {
				et_title.setText(draft.title);
			}
			if (!TextUtils.isEmpty(draft.subTitle)) {
				et_subTitle.setText(draft.subTitle);
			}
			if (!TextUtils.isEmpty(draft.category)&&!"请选择".equals(draft.category)) {
				et_category.setText(draft.category);
			}
			if (!TextUtils.isEmpty(draft.introduction)) {
				et_introdution.setText(draft.introduction);
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return articles;
	}

	/**
	 * Lets another screen ask for the current content to be saved to the draft file.
	 */
	public class SaveContentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			writeArticles(articles);
		}

	}

	/**
	 * Copies of the adapter's static POSITION, ADDORMODIFY and TEXTORPIC, taken when a refresh
	 * broadcast arrives.
	 */
	int position;
	int addOrModify;
	int textOrPic;

	/**
	 * Applies the result of the editor or picker screen, using the statics set before that screen
	 * started. POSITION -1 replaces the cover; otherwise TEXTORPIC chooses text (0) or images (1),
	 * and ADDORMODIFY chooses insert (0) or replace.
	 */
	public class RefreshContentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			position = EditArticleAdapter.POSITION;
			if (position == -1) {
				// The cover branch only sets the header image; it does not save the draft or
				// refresh the list.
				coverImage = Bimp.tempSelectBitmap.get(0);
				coverImage.isEditArtcle = false;
				Bitmap bMap = null;
				try {
					bMap = revitionImageSize(Bimp.tempSelectBitmap.get(0).imagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				iv_header.setImageBitmap(bMap);
			} else {
				addOrModify = EditArticleAdapter.ADDORMODIFY;
				textOrPic = EditArticleAdapter.TEXTORPIC;
				if (textOrPic == 0) {
					String newText = intent.getStringExtra("newText");
					if (addOrModify == 0) {
						ArticleTempModel model = new ArticleTempModel();
						model.type = 0;
						model.content = newText;
						// The new text item is inserted at position, so a footer add with POSITION
						// equal to size appends.
						articles.add(position, model);
						writeArticles(articles);
					} else {
						ArticleTempModel model = articles.get(position);
						model.type = 0;
						model.content = newText;
						articles.set(position, model);
						writeArticles(articles);
					}
				} else if (textOrPic == 1) {
					if (addOrModify == 0) {
						// Picked images are inserted in order at position, position + 1 and so on.
						// Picking two at position 3 places them at 3 and 4, and the draft is
						// rewritten after each one.
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							ArticleTempModel model = new ArticleTempModel();
							model.type = 1;
							try {
								Bimp.tempSelectBitmap.get(i).setBitmap(revitionImageSize(Bimp.tempSelectBitmap.get(i).imagePath));
							} catch (IOException e) {
								e.printStackTrace();
							}
							model.imageItem = Bimp.tempSelectBitmap.get(i);
							// Clearing isEditArtcle marks the image as local, so the next publish
							// uploads it.
							model.imageItem.isEditArtcle = false;
							articles.add(position + i, model);
							writeArticles(articles);
						}
					} else {
						// Replacing an item uses only the first picked image; the item becomes
						// type 1 even if it was text before.
						ArticleTempModel model = articles.get(position);
						model.type = 1;
						try {
							Bimp.tempSelectBitmap.get(0).setBitmap(revitionImageSize(Bimp.tempSelectBitmap.get(0).imagePath));
						} catch (IOException e) {
							e.printStackTrace();
						}
						model.imageItem = Bimp.tempSelectBitmap.get(0);
						model.imageItem.isEditArtcle = false;
						articles.set(position, model);
						writeArticles(articles);
					}

				}

				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that returnBack decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing while an upload is running. For a new article it asks whether to keep the
	 * draft, saving or deleting the file before finishing; in edit mode it finishes without
	 * saving.
	 */
	public void returnBack() {
		if(!isback)
		{
			return;
		}
		if (!editboolean) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getResources().getString(R.string.alertSaveDialog_tip));
			builder.setPositiveButton(mContext.getResources().getString(R.string.alertDialog_positive),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							writeArticles(articles);
							dialog.dismiss();
							EditArticleActivity.this.finish();
						}
					});
			builder.setNegativeButton(mContext.getResources().getString(R.string.alertDialog_negative),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							File file = new File(mContext.getFilesDir(),
									MYARTICLE_FILENAME);
							if (file.exists()) {
								file.delete();
							}
							dialog.dismiss();
							EditArticleActivity.this.finish();

						}
					});

			builder.create().show();
		} else {
			EditArticleActivity.this.finish();

		}
	}
	/**
	 * Left empty so the default finish never runs; the back key already goes through onKeyDown to
	 * returnBack.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Closes this screen when another component sends FINISHCAST.
	 */
	BroadcastReceiver finishBroadCast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			EditArticleActivity.this.finish();
		}
	};

	/**
	 * Sends the broadcast action that closes the publish screen.
	 */
	private void sendBroadCastToPublish() 
	{
		Intent intent = new Intent();
		intent.setAction("com.galnerex.weitu.app.ui.circle.PublishActivity.finish");
		sendBroadcast(intent);
	}

	/* 关闭软键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no view consumed, so a tap on empty space hides
		// the soft keyboard of whichever view has focus.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
