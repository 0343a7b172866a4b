/*
 * Shows an article detail screen: a WebView header loads the article page, and a list of comments
 * below it loads in pages. onCreate reads the intent extras and builds the views, the comment
 * popup and the header, then requests the article data. That request's callbacks, success or
 * failure, reset pagenum to 1 and load the first comment page. pagenum, canFrush and listData are
 * shared between the scroll listener, getArticleCommonList and sendCommen. The like state lives in
 * the ArticleData object held by the click listeners and in the text of tv_likecount, which
 * set_like parses back into a number.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ArticleComonList;
import com.galnerex.weitu.app.protocol.ArticleData;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpFoundManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.user.UserMeFragment;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.ui.user.UserMeAdapter;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.FlexiListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

public class NewTouTiaoDetialActivity extends Activity{

	/**
	 * Header WebView. setWebView configures it and loads url into it.
	 */
	private WebView wv_webview;
	/**
	 * Page address from the "contentUrl" extra. It is loaded into the header WebView by
	 * addheadview, so it must be read before that call.
	 */
	private String url="";
	/**
	 * Base link from the "shareUrl" extra. share() appends a query parameter to it, so it is
	 * expected to already carry a query string such as "?id=…".
	 */
	private String shareUrl="";
	private String tittle="";
	private FlexiListView lv_listview;
	private View head_WebView;
	TextView tv_lookcount;TextView tv_likecount;TextView tv_report_detial;
	/**
	 * Article id from the "actcle_id" extra, defaulting to 0. Every article, comment, like and
	 * report request is keyed by it.
	 */
	private long id_2;
	private ImageView leftImage;
	/**
	 * One-based comment page index. It is incremented before a scroll-triggered request and
	 * decremented again if that request fails.
	 */
	private int pagenum = 1;
	private int pagesize = 20;
	/**
	 * False while a comment page request is in flight, so repeated idle-at-bottom scroll events
	 * cannot start overlapping page loads.
	 */
	private boolean canFrush = true;
	/**
	 * Rows shown by CommentAdapter. Page 1 replaces the contents, later pages append, and a
	 * freshly posted comment is inserted at index 0.
	 */
	private ArrayList<ArticleComonList.DataBean.ListBean> listData = new ArrayList<>();
	/**
	 * Comment input popup created in initPop. setCommon shows it and the send or backdrop handlers
	 * dismiss it.
	 */
	private PopupWindow pop = null;
	private RelativeLayout ll_popup;
	private CommentAdapter adapter;
	private ImageView iv_share;
	private PreImeEditText commentText;
	private TextView tv_comment_count,tv_common;
	private RelativeLayout commentRL;
	private TextView tv_tittle;
	private TextView tv_source;
	private TextView tv_createtime;
	private Context mContext;
	private UmengShareUtils umengShareUtils;
	private ImageView iv_gift_share;
	private RelativeLayout rl_likecount;
	private ImageView iv_like;
	private ImageView iv_s;
	private LinearLayout ll_ac;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiaodetial_lay);
		mContext = this;
		umengShareUtils = UmengShareUtils.getInstall(this);
		url = getIntent().getStringExtra("contentUrl");
		shareUrl = getIntent().getStringExtra("shareUrl");
		tittle = getIntent().getStringExtra("tittle");
		id_2 = getIntent().getLongExtra("actcle_id",0);
		// Order matters here. initPop creates commentText and ll_popup, which setCommon uses. The
		// adapter must exist before any comment callback calls setAdapter. addheadview runs before
		// the first setAdapter so the header is registered beforehand, as ListView requires on
		// older platform versions.
		initView();
		initPop();
		adapter = new CommentAdapter();
		addheadview();
		getAtrcleData();
	}
	/**
	 * Looks up the bottom-bar views and wires the back, scroll-paging, jump-to-comments and
	 * write-comment listeners.
	 */
	private void initView() {
		iv_like = (ImageView)findViewById(R.id.iv_like);
		tv_common =(TextView)findViewById(R.id.tv_common);
		commentRL=(RelativeLayout)findViewById(R.id.commentRL);
		iv_gift_share=(ImageView)findViewById(R.id.iv_gift_share);
		iv_share=(ImageView)findViewById(R.id.iv_share);
		lv_listview=(FlexiListView)findViewById(R.id.lv_listview);
		leftImage =  (ImageView)findViewById(R.id.left_imbt);
		leftImage.setImageResource(R.drawable.ic_back);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SystemUtils.hideKeyboard(mContext,leftImage);
				back();
			}
		});
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

				// Loads the next page when scrolling stops on the last row and no request is
				// pending. getCount includes the header: with the header plus 20 comments the
				// count is 21, so position 20 being visible triggers page 2.
				if (i == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && canFrush) {
					pagenum++;
					getArticleCommonList();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		tv_comment_count=(TextView)findViewById(R.id.tv_comment_count);
		commentRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Position 0 is the WebView header, so selecting 1 scrolls to the first comment
				// row.
				if(listData != null && listData.size()>0){
					lv_listview.setSelection(1);
				}
			}
		});
		tv_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCommon();
			}
		});
	}
	/**
	 * If UserMeFragment.isAPPOpen is set, it flags UserMeAdapter.isPresent and just finishes.
	 * Otherwise it first starts an explicitly named main activity component and then finishes, so
	 * the user lands on that screen instead of an empty back stack.
	 */
	public void back() {
		// 返回
		if (UserMeFragment.isAPPOpen){
			UserMeAdapter.isPresent = true;
			finish();
		}else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.galnerex.galnerex.tuqu", "com.galnerex.galnerex.tuqu.ui.MQJMainActivity"));
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Inflates the header layout, keeps references to its article metadata views, configures the
	 * WebView and adds the whole layout as the list header. The report link sends a report request
	 * for the current article.
	 */
	private void addheadview() {
		head_WebView = View.inflate(mContext,R.layout.lay_tt_webview,null);
		wv_webview = (WebView)head_WebView.findViewById(R.id.wv_webview);
		tv_lookcount=(TextView)head_WebView.findViewById(R.id.tv_lookcount);
		tv_likecount=(TextView)head_WebView.findViewById(R.id.tv_likecount);
		tv_report_detial=(TextView)head_WebView.findViewById(R.id.tv_report_detial);
		tv_tittle=(TextView)head_WebView.findViewById(R.id.tv_tittle);
		tv_source=(TextView)head_WebView.findViewById(R.id.tv_source);
		tv_createtime =(TextView)head_WebView.findViewById(R.id.tv_createtime);
		rl_likecount =(RelativeLayout)head_WebView.findViewById(R.id.rl_likecount);
		iv_s =(ImageView)head_WebView.findViewById(R.id.iv_s);
		ll_ac =(LinearLayout) head_WebView.findViewById(R.id.ll_ac);
		setWebView(wv_webview);
		lv_listview.addHeaderView(head_WebView);
		tv_report_detial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setArtclereport();
			}
		});
	}
	private void setWebView(WebView wv_webview) {
		// A transparent background lets the header's background show through before the page
		// paints.
		wv_webview.setBackgroundColor(Color.parseColor("#00000000"));
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setDomStorageEnabled(true);
		wv_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// TEXT_AUTOSIZING only exists from KitKat (API 19) onward, so older versions fall back to
		// NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		wv_webview.loadUrl(url);
		wv_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView myWebView,String url){
				// 链接在应用内打开，不跳转到手机浏览器
				myWebView.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// The page load is cancelled on any certificate error. The super call already
				// cancels by default, and cancel makes it explicit.
				super.onReceivedSslError(webView, sslErrorHandler, sslError);
				sslErrorHandler.cancel();
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);

			}
		});
	}
	/**
	 * Turns a millisecond timestamp into a relative label using whole-second buckets with integer
	 * division. For example, 90 s ago gives 90/60 = 1 minute, 7200 s gives 2 hours, and 200000 s
	 * gives 2 days. A future timestamp yields a negative value and falls into the "just now"
	 * branch.
	 */
	private String convert2String(long l) {
		long time = (System.currentTimeMillis() - l)/1000;
		String ftime = "";
		if(time<60) {
			ftime = "刚刚";
		}else if(time>=60&&time<3600) {
			ftime = time/60+"分钟前";
		}else if(time>=3600&&time< 86400) {
			ftime = time/3600+"小时前";
		}else if(time>= 86400) {
			ftime = time/86400+"天前";
		}
		return ftime;
	}
	/**
	 * Fetches the article details and fills the header and bottom bar. Its result object is
	 * captured by the like and share listeners, and set_like mutates hasLikedArticle on that same
	 * object. The cache callback is ignored.
	 */
	private void getAtrcleData(){
		HomeManager.getInstall(mContext).getArticledata(id_2, new OnAsyncResultListener<ArticleData>() {
			@Override
			public void onSuccess(final ArticleData result) {
				if(result!=null){
					addTopWord(result.data.rcArticleList);
					// A zero count shows the placeholder word instead of "0". set_like compares
					// against exactly this string (with its spaces) to detect zero likes.
					if(result.data.articleInfo.likeCount==0){
						tv_likecount.setText(" 喜欢 ");
						tv_likecount.setTextColor(Color.parseColor("#222222"));
						iv_s.setImageResource(R.drawable.ic_tt_unlike);
						rl_likecount.setBackgroundResource(R.drawable.bg_tt_count);
					}else {
						tv_likecount.setText("" + result.data.articleInfo.likeCount);
						tv_likecount.setTextColor(Color.parseColor("#f0401c"));
						iv_s.setImageResource(R.drawable.ic_tt_like);
						rl_likecount.setBackgroundResource(R.drawable.bg_tt_like);
					}
					tv_lookcount.setText(""+result.data.articleInfo.viewCount);
					tv_tittle.setText(result.data.articleInfo.title);
					// The source text wins. The author's nickname is the fallback, and if neither
					// is present the view keeps its layout text.
					if(!TextUtils.isEmpty(result.data.articleInfo.source)){
						tv_source.setText(result.data.articleInfo.source);
					}else if(result.data.user!=null){
						tv_source.setText(result.data.user.nickName);
					}
					tv_createtime.setText(SystemUtils.convert2Stringttdeatil(result.data.articleInfo.creatTime));
					// The user's own like state decides the colours and icons, overriding the ones
					// chosen from likeCount above. It also sets the bottom-bar heart.
					if(result.data.hasLikedArticle){
						iv_like.setImageResource(R.drawable.img_like_detial);
						tv_likecount.setTextColor(Color.parseColor("#f0401c"));
						iv_s.setImageResource(R.drawable.ic_tt_like);
						rl_likecount.setBackgroundResource(R.drawable.bg_tt_like);
					}else{
						iv_like.setImageResource(R.drawable.img_like_undetial);
						tv_likecount.setTextColor(Color.parseColor("#222222"));
						iv_s.setImageResource(R.drawable.ic_tt_unlike);
						rl_likecount.setBackgroundResource(R.drawable.bg_tt_count);
					}
					// Both the header pill and the bottom heart call set_like with the same
					// result, so either control sees the other's toggled state.
					rl_likecount.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
									set_like(id_2,result);
						}
					});
					iv_like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
									set_like(id_2,result);
						}
					});
					iv_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							share(result);
						}
					});
					// Every branch here sets the same share_to image and a share(result) listener.
					// The gift button therefore acts as a second share button whatever the source
					// or user id.
					if(TextUtils.isEmpty(result.data.articleInfo.source)){
						if(result.data.user!=null){
							if(result.data.user.id < 1000){
								iv_gift_share.setImageResource(R.drawable.share_to);
								iv_gift_share.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										share(result);
									}
								});
							}else {
								iv_gift_share.setImageResource(R.drawable.share_to);
								iv_gift_share.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										share(result);
									}
								});
							}
						}else {
							iv_gift_share.setImageResource(R.drawable.share_to);
							iv_gift_share.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									share(result);
								}
							});
						}
					}else {
						iv_gift_share.setImageResource(R.drawable.share_to);
						iv_gift_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								share(result);
							}
						});
					}
				}
				// Runs even when the result is null, so comments still load after an empty
				// response.
				pagenum=1;
				getArticleCommonList();
			}
			@Override
			public void onFailure(int code, String errorMsg) {
				pagenum=1;
				getArticleCommonList();
			}
			@Override
			public void onCache(int code, ArticleData result) {
			}
		});
	}
	/**
	 * Requests one page of comments and merges it into listData. canFrush stays false until a
	 * callback runs.
	 */
	private void getArticleCommonList(){
		canFrush = false;
		HomeManager.getInstall(mContext).getArticleCommonlist(id_2, pagenum, pagesize, new OnAsyncResultListener<ArticleComonList>() {
			@Override
			public void onSuccess(ArticleComonList result) {
				canFrush = true;
				if(result != null){
					// The badge hides for zero comments, but its text is still set to the total.
					// sendCommen later parses that text, so it must stay a plain integer.
					if(result.data.total == 0){
						tv_comment_count.setVisibility(View.GONE);
					}else {
						tv_comment_count.setVisibility(View.VISIBLE);
					}
					tv_comment_count.setText(""+result.data.total);
					// The adapter is attached only on the first page. Until then the list has no
					// adapter, so the header is not shown either.
					if(pagenum == 1) {
						lv_listview.setAdapter(adapter);
						listData.clear();
						listData.addAll(result.data.list);
					}else {
						listData.addAll(result.data.list);
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(int code, String errorMsg) {
				canFrush = true;
				// A failed later page rolls pagenum back so the next scroll retries the same page.
				// A failed first page still attaches the empty adapter so the header WebView
				// becomes visible.
				if(pagenum > 1){
					pagenum--;
				}else {
					lv_listview.setAdapter(adapter);
				}
			}

			@Override
			public void onCache(int code, ArticleComonList result) {
			}
		});
	}
	/**
	 * Builds the share payload, using a fixed community name when the title or summary is empty.
	 * The link is shareUrl with "&showDownload=1" appended. The thumbnail is the first element
	 * returned by spliturl().
	 */
	private void share(ArticleData result){
		String title = result.data.articleInfo.title;
		String summary = result.data.articleInfo.summary;
		String link = shareUrl +"&showDownload=1";
		String thumb = "";
		if(TextUtils.isEmpty(title)){
			title ="图趣社区";
		}
		if(TextUtils.isEmpty(summary)){
			summary="图趣社区";
		}
		thumb = result.data.articleInfo.spliturl()[0];
		umengShareUtils.shareContentImageUri(-1,title, summary, thumb,link);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SendPresentActivity.SendPresentResult) {
			String animation = data.getStringExtra("animation");
			double animationSeconds = data.getDoubleExtra("animationSeconds", 0);
			String animationId = data.getStringExtra("animationname");
			PresentAnimWindow popupWindow = new PresentAnimWindow(this, R.layout.activity_newother_user, animation, animationSeconds); // 传递动画路径
			popupWindow.showmPopWindow();
		}
	}
	/**
	 * Opens the present screen for the given user id, passed as a string, and waits for its result
	 * in onActivityResult. It slides in from the bottom.
	 */
	private void sendPresent(int userId) {
		Intent intent = new Intent();
		intent.setClass(this, SendPresentActivity.class);
		intent.putExtra(SendPresentActivity.USERID, "" + userId);
		startActivityForResult(intent, SendPresentActivity.SendPresentResult);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}
	/**
	 * Focuses the comment field, schedules the keyboard and shows the input popup at the bottom.
	 */
	private void setCommon(){
		commentText.setFocusable(true);
		commentText.setFocusableInTouchMode(true);
		commentText.requestFocus();
		// The keyboard request is delayed 500 ms so the popup and its field are on screen first.
		// The timer cancels itself after its single run, which ends its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) commentText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentText, 0);
				timer.cancel();
			}
		}, 500);
		commentText.setHint("输入评论内容");
		// A freshly inflated layout is used only as the anchor for showAtLocation. Any exception
		// from showing the popup is caught and ignored.
		View parent = this.getLayoutInflater().inflate(
				R.layout.fragment_new_circle, null);

		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		if(parent!=null){
			try {
				if(pop!=null)
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}catch (Exception e){

			}
		}
		// Each opening starts with an empty field, discarding any unsent draft.
		commentText.setText("");
	}
	/**
	 * Builds the comment popup once and caches its field and animated container for setCommon. The
	 * BitmapDrawable background is what lets the outside-touchable popup close on outside taps on
	 * older platform versions. Being focusable lets the field receive keyboard input.
	 */
	public void initPop() {
		pop = new PopupWindow(mContext);
		View view = this.getLayoutInflater().inflate(R.layout.view_popup_comment, null);
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		commentText = (PreImeEditText)view.findViewById(R.id.commentText);
		TextView send = (TextView) view.findViewById(R.id.send);
		// Tapping the dimmed backdrop closes the popup and stops the slide-in animation.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0); // 强制隐藏键盘
				commentText.clearFocus();
				return false;
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs in three steps. Empty text shows a HUD message. Whitespace-only
				// text shows a toast. Text of 200 characters or more is rejected, so at most 199
				// characters are sent. Only text that passes all three is posted, and then the
				// popup is closed.
				if (TextUtils.isEmpty(commentText.getText().toString())) {
					SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容", 2.0f);
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0); // 强制隐藏键盘
				commentText.clearFocus();
				if (!commentText.getText().toString().trim().isEmpty()) {
					if(commentText.getText().toString().length()>=200){
						Toast.makeText(mContext, "您的评论内容过长",Toast.LENGTH_SHORT).show();
					}else {
						sendCommen(commentText.getText().toString());
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				} else {
					Toast.makeText(mContext, "评论不能为空，请输入内容",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Binds listData rows to comment items. getItem and getItemId return placeholders, so callers
	 * must index listData directly. The ListView offsets positions for the header before calling
	 * getView.
	 */
	class CommentAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listData.size();
		}
		@Override
		public Object getItem(int i) {
			return null;
		}
		@Override
		public long getItemId(int i) {
			return 0;
		}
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder tag and inflates a new row only when
			// none is given.
			if(convertView == null){
				convertView = View.inflate(mContext,R.layout.more_comment_item,null);
				holder = new ViewHolder();
				holder.item_userImage = (ImageView) convertView.findViewById(R.id.item_userImage);
				holder.item_comment = (TextView) convertView.findViewById(R.id.item_comment);
				holder.item_username = (TextView) convertView.findViewById(R.id.item_username);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.iv_userv = (ImageView) convertView.findViewById(R.id.iv_userv);
				holder.rl_t = (RelativeLayout) convertView.findViewById(R.id.rl_t);
				holder.tv_line = (TextView)convertView.findViewById(R.id.tv_line);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final ArticleComonList.DataBean.ListBean data = listData.get(i);
			if(data!=null){
				ImageLoaderManager
						.getImageLoaderManager(mContext)
						.setDisplayImage(data.avatar, holder.item_userImage, -1,
								-1, 0);
			}
			// The separator and time views are hidden, though the relative-time text is still
			// computed and set.
			holder.tv_line.setVisibility(View.GONE);
			holder.item_time.setVisibility(View.GONE);
			holder.item_time.setText(convert2String(data.time));
			holder.item_userImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, NewOtherUserActivity.class);
					int userID = data.userId;
					// A userId of -1 opens no profile.
					if (userID != -1) {
						intent.putExtra("userID", String.valueOf(userID));
						mContext.startActivity(intent);
					}
				}
			});
			// Text size and colour are reapplied on every bind because rows are recycled.
			holder.item_username.setTextSize(16);
			holder.item_comment.setTextSize(16);
			holder.item_username.setTextColor(Color.parseColor("#5d6d91"));
			holder.item_username.setText(data.nickname);
			holder.item_comment.setText(data.comment);
			return convertView;
		}
	}
	/**
	 * Caches the child views of one comment row so getView avoids repeated lookups.
	 */
	class ViewHolder{
		ImageView item_userImage;
		TextView item_comment;
		TextView item_username;
		TextView item_time;
		ImageView iv_userv;
		RelativeLayout rl_t;
		TextView tv_line;
	}
	/**
	 * Posts a comment for this article. On success it prepends a locally built row for the current
	 * user with the current time. It then increments the badge by parsing its text, for example
	 * "5" becomes "6", and "0" (set while hidden) becomes "1". Failures only show a toast.
	 */
	private void sendCommen(final String msg){
		HomeManager.getInstall(mContext).getArticleCommonuser(id_2,msg,new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String response) {
				ArticleComonList.DataBean.ListBean mcd = new ArticleComonList.DataBean.ListBean();
				mcd.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
				mcd.nickname = MWTUserManager.getInstance().getmCurrentUser().nickName;
				mcd.comment = msg;
				mcd.userId = MWTUserManager.getInstance().getmCurrentUserId();
				mcd.time = System.currentTimeMillis();
				listData.add(0,mcd);
				adapter.notifyDataSetChanged();
				tv_comment_count.setVisibility(View.VISIBLE);
				tv_comment_count.setText(""+(Integer.parseInt(tv_comment_count.getText().toString())+1));
			}
			@Override
			public void onCache(int code, String response) {
			}
			@Override
			public void onFailure(int code, String errorMsg) {
				Toast.makeText(mContext, "评论发送失败，请重试",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Toggles the like through the follow or cancel-follow request chosen by the current
	 * hasLikedArticle. The flag and UI change only on success, and failures leave everything
	 * unchanged.
	 */
	private void set_like(long id, final ArticleData result) {
		if(result.data.hasLikedArticle){
			HttpFoundManager.getInstall(mContext).getArticleCancelFollow(id,new OnAsyncResultListener<SmsCodeData>() {
				@Override
				public void  onSuccess(final SmsCodeData result2) {
					result.data.hasLikedArticle = !result.data.hasLikedArticle;
					iv_like.setImageResource(R.drawable.img_like_undetial);
					// Decrements only a positive displayed count. For example, "1" becomes "0",
					// which is then replaced by the placeholder word, while "3" becomes "2" in the
					// neutral colour.
					if(Integer.parseInt(tv_likecount.getText().toString())>0){
						tv_likecount.setText(""+(Integer.parseInt(tv_likecount.getText().toString())-1));
						if(Integer.parseInt(tv_likecount.getText().toString())<=0){
							tv_likecount.setText(" 喜欢 ");
							tv_likecount.setTextColor(Color.parseColor("#222222"));
							iv_s.setImageResource(R.drawable.ic_tt_unlike);
							rl_likecount.setBackgroundResource(R.drawable.bg_tt_count);
						}else {
							tv_likecount.setTextColor(Color.parseColor("#222222"));
							iv_s.setImageResource(R.drawable.ic_tt_unlike);
							rl_likecount.setBackgroundResource(R.drawable.bg_tt_count);
						}
					}
				}
				@Override
				public void onCache(int code, SmsCodeData result) {
				}
				@Override
				public void onFailure(int code, String errorMsg) {
				}
			});
		}else{
			HttpFoundManager.getInstall(mContext).getArticleFollow(id,new OnAsyncResultListener<SmsCodeData>() {
				@Override
				public void  onSuccess(final SmsCodeData result2) {
					result.data.hasLikedArticle = !result.data.hasLikedArticle;
					iv_like.setImageResource(R.drawable.img_like_detial);
					// The placeholder means zero likes, so it becomes "1". Otherwise the number is
					// incremented, for example "7" becomes "8".
					if (tv_likecount.getText().toString().equals(" 喜欢 ")){
						tv_likecount.setText("1");
					}else{
						tv_likecount.setText((Integer.parseInt(tv_likecount.getText().toString())+1)+"");
					}
					tv_likecount.setTextColor(Color.parseColor("#f0401c"));
					iv_s.setImageResource(R.drawable.ic_tt_like);
					rl_likecount.setBackgroundResource(R.drawable.bg_tt_like);
				}

				@Override
				public void onCache(int code, SmsCodeData result) {

				}

				@Override
				public void onFailure(int code, String errorMsg) {

				}
			});
		}
	}
	/**
	 * Reports the article. Only success gives feedback, as a short toast, and failures are silent.
	 */
	private void setArtclereport(){
		CircleManager.getInstall(mContext).setarticleReport(id_2,new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String response) {
				SystemUtils.showToastShort(mContext,"举报成功");
			}
			@Override
			public void onCache(int code, String response) {
			}
			@Override
			public void onFailure(int code, String errorMsg) {
			}
		});
	}

	/**
	 * Adds one tappable title row per related article to ll_ac, or hides the container when the
	 * list is null. Rows are appended without clearing, and the only caller is the single article
	 * request started from onCreate.
	 */
	private void addTopWord(ArrayList<ArticleData.DataBean.RcArticleList> rcArticleList) {
		if(ll_ac !=null){
			if(rcArticleList!=null){
				ll_ac.setVisibility(View.VISIBLE);
				for (int i= 0 ;i < rcArticleList.size(); i++){
					final View view = View.inflate(mContext,R.layout.lay_item_topword,null);
					 final TextView tv_tittle=(TextView)view.findViewById(R.id.tv_tittle);
					 // A null entry still adds an empty row without a click handler.
					 if(rcArticleList.get(i)!=null){
						 final ArticleData.DataBean.RcArticleList articleData = rcArticleList.get(i);
						 tv_tittle.setText(rcArticleList.get(i).title);
						 tv_tittle.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View view) {
								 Intent intent = new Intent(mContext,NewTouTiaoDetialActivity.class);
								 intent.putExtra("tittle",articleData.title);
								 intent.putExtra("contentUrl",NetRequestParams.NetUr.articleSys+"/v1.1?id="+articleData.id);
								 intent.putExtra("shareUrl",NetRequestParams.NetUr.articleSys+"?id="+articleData.id);
								 intent.putExtra("actcle_id",articleData.id);
								 startActivity(intent);
							 }
						 });
					 }
					ll_ac.addView(view);
				}
			}else{
				ll_ac.setVisibility(View.GONE);
			}
		}
	}
}
