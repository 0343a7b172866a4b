/*
 * Builds a category screen: a search header on top, then one titled grid per image category
 * fetched through HomeManager, keeping only categories that have children. Tapping a grid cell
 * searches that cell's name. performSearch shows a progress HUD, asks MWTAssetManager for the
 * first 50 assets, and passes the keyword and the asset IDs to MWTSearchActivity. A launch with
 * FROMJPUSH set and a non-empty FROMJPUSHSTRING runs that search at once, before the header and
 * grids are built. Every view and callback uses mContext, so it is set first in onCreate.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.NewImageClassify;
import com.galnerex.weitu.app.protocol.NewImageClassifyData;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CicleCatoryActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.search.MWTSearchActivity;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class HomeClassifyAcitivty extends MWTBase2Activity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener{

    
    private LinearLayout qj_home_search;
    /**
     * Static, so these are shared by all instances; sendJionBroadcast reads them for the "距离"
     * entry.
     */
    public static double latitude;
    public static double longitude;
    private Context mContext;
    /**
     * Adapter.getView highlights the cell whose name equals this value exactly.
     */
    public static String Action = "广场";
    /**
     * Action of the broadcast sent by setPager, which carries the "PAGER" int.
     */
    public static final String SETPAGER = "com.galnerex.galnerex.tuqu.ui.circle,SETPAGER";// 跳转的action
    /**
     * addCicle turns each label into a child whose id, orders and tag all equal its index, so "视频"
     * gets 2.
     */
    private String[] name = { "推荐", "关注", "视频", "美女", "帅哥", "距离" };
    private NewImageClassifyData cicledata;

    private LinearLayout ll_classify;
    private EditText mSearcheditText;
    
    /**
     * Intent extra keys read in onCreate to start a search straight from a launch intent.
     */
    public static final String FROMJPUSH = "FROMJPUSH000";
    public static final String FROMJPUSHSTRING = "FROMJPUSHSTRING";
    private boolean isFromJpush;
    private String fromJpushString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitleText("分类");
        setContentView(R.layout.fragment_classify_search);
        
        mContext = HomeClassifyAcitivty.this;

        
        ll_classify = (LinearLayout)findViewById(R.id.ll_classify);
        qj_home_search = (LinearLayout)findViewById(R.id.qj_home_search);
        
        
        // Runs the search only when the flag is true and the text is non-empty, so an empty string
        // opens the screen with no toast. The HUD and the result screen start while the views
        // below are still being built.
        isFromJpush = getIntent().getBooleanExtra(FROMJPUSH, false);
        fromJpushString = getIntent().getStringExtra(FROMJPUSHSTRING);
        if(isFromJpush){
        	if(!TextUtils.isEmpty(fromJpushString)){
        		goSearch(fromJpushString);
        	}
        }
        
        // addSerach needs qj_home_search, found above. getSearchClassify returns at once, and its
        // grids are added to ll_classify later, in its callback.
        addSerach();
        getSearchClassify();   
        
    }
    /**
     * 添加搜索框
     */
    private void addSerach(){
    	// The search view is configured twice, and the later SetText call passes "搜索". Its own
    	// EditText is stored in mSearcheditText.
    	CommonSearchView mSerlayout = new CommonSearchView(mContext);
		mSerlayout.setChatLP(mContext);
		mSerlayout.setFoundBK();
		mSerlayout.SetText("搜你喜欢的照片");
		mSerlayout.showShow();
		qj_home_search.addView(mSerlayout);
		mSearcheditText = mSerlayout.getEtSearch();
		mSerlayout.setChatLP(mContext);
		mSerlayout.setFoundBK();
		mSerlayout.SetText("搜索");
		mSerlayout.showShow();
		mSerlayout.setCicleSerach();
		// Tapping the header opens SerachActivity with "found" and ISHOT=true rather than
		// searching here. isFastDoubleClick returning true drops the tap, which prevents two
		// launches.
		mSerlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
					return;
				}
					Intent intent = new Intent();
					intent.setClass(mContext, SerachActivity.class);
					intent.putExtra("WeiTuSerachFragmentISFROM", "found");
					intent.putExtra("ISHOT", true);
					startActivity(intent);
					HomeClassifyAcitivty.this.overridePendingTransition(
							R.anim.serachenteralpha, R.anim.serachexitalpha);
			}
		});
    }

	private void addCicle() {

		// Builds a parent that exists only on the client, with the six fixed labels under the
		// title "首页设置". Its cells go through onItemClick like server cells do.
		cicledata = new NewImageClassifyData();
		ArrayList<NewImageClassifyData> chall = new ArrayList<NewImageClassifyData>();
		for (int i = 0; i < name.length; i++) {

			NewImageClassifyData newImageClassifyData = new NewImageClassifyData();
			newImageClassifyData.id = i;
			newImageClassifyData.orders = i;
			newImageClassifyData.tag = i;
			newImageClassifyData.name = name[i];
			chall.add(newImageClassifyData);
		}
		
		cicledata.children = chall;
		View view = View.inflate(mContext, R.layout.classify_item, null);
		ScrollGridView grView = (ScrollGridView) view
				.findViewById(R.id.fragmet_classify_search_list);
		TextView partents = (TextView) view.findViewById(R.id.text_parent);
		partents.setText("首页设置");
		grView.setAdapter(new Adapter(cicledata));
		grView.setOnItemClickListener(HomeClassifyAcitivty.this);
		ll_classify.addView(view);
	}
	
	/**
	 * Renders the first date entries of data, each as a grid titled with the parent's name and
	 * listing its children. date must not exceed data.size(). Views are only appended, so a second
	 * call adds a second set.
	 */
	private void initclassify(int date, ArrayList<NewImageClassifyData> data) {
		
		for (int i = 0; i < date; i++) {

			View view = View.inflate(mContext, R.layout.classify_item, null);
			ScrollGridView grView = (ScrollGridView) view
					.findViewById(R.id.fragmet_classify_search_list);
			TextView partents = (TextView) view.findViewById(R.id.text_parent);
			partents.setText(data.get(i).name);
			grView.setAdapter(new Adapter(data.get(i)));
			grView.setOnItemClickListener(HomeClassifyAcitivty.this);
			ll_classify.addView(view);
		}

	}

    private class searchOnclick implements TextView.OnEditorActionListener {
        /**
         * Acts only on the IME search action. The keyboard is hidden first; an empty field shows a
         * toast, any other text is searched. It returns false, so the event is not reported as
         * consumed.
         */
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                if (imm.isActive())
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                if (view.length() == 0) {
                    Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
                } else {
                    String keyword = view.getText().toString();
                    performSearch(keyword);
                }

            }

            return false;
        }
    }

    /**
     * onCache and onFailure do nothing, and a null result is ignored; in those cases the area
     * below the search box stays empty.
     */
    public void getSearchClassify() {
        HomeManager manager = HomeManager.getInstall(mContext);
        manager.getImgCategory(new OnAsyncResultListener<NewImageClassify>() {

            @Override
            public void onSuccess(NewImageClassify result) {
                if (result != null) {
                	// 只保留有子分类的分类
                	ArrayList<NewImageClassifyData> data = new ArrayList<NewImageClassifyData>();
                	// Keeps only parents with at least one child. For example, parents with 4, 0
                	// and 2 children yield two sections. children must be non-null for each entry.
                	for (int i = 0; i < result.data.size(); i++) {
                		if (result.data.get(i).children.size()>0) {
        					data.add(result.data.get(i));
						}
						
					}
                	initclassify(data.size(),data);
                }
            }

            @Override
            public void onCache(int code, NewImageClassify date) {

            }

            @Override
            public void onFailure(int code, String msg) {
               
            }
        });
    }

    /**
     * Shared entry for push launches and cell taps. Null or empty text shows a toast instead of
     * searching.
     */
    private void goSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(mContext, "搜索的内容不要为空！", Toast.LENGTH_SHORT).show();
        } else {
            performSearch(keyword);
        }
    }

    private void performSearch(final String keyword) {
        // The HUD stays up until a callback dismisses it, on either success or failure.
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        
        // Always requests page 1 with 50 results.
        MWTAssetManager.getInstance().searchAssets(keyword, 1, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> assetList) {
            	SVProgressHUD.dismiss(mContext);
            	
            	  // Copies asset IDs in list order. For example, 3 assets give a 3-element array,
            	  // and an empty list still opens MWTSearchActivity with an empty array.
            	  int count = assetList.size();
                  String[] searchAssetIDS = new String[count];
                  for(int i=0; i<count; i++){
                      searchAssetIDS[i] = assetList.get(i).getAssetID();
                  }
                  
                  Intent intent = new Intent(mContext, MWTSearchActivity.class);
                  intent.putExtra("ARG_KEYWORD", keyword);
                  intent.putExtra("ARG_ASSETIDS", searchAssetIDS);
                  intent.putExtra("FROMCLASSIFY",false);
                  mContext.startActivity(intent);
                  overridePendingTransition(R.anim.enter_login,R.anim.exit_login);
            }

            @Override
            public void failure(MWTError error) {
            	
            	SVProgressHUD.dismiss(mContext);
				if (mContext != null) {
					// A message containing "结果" is treated as "no images found"; any other failure
					// shows the network message. Both messages show for 2 seconds, and
					// getMessage() must be non-null.
					if (error.getMessage().contains("结果")) {
						SVProgressHUD.showInViewWithoutIndicator(mContext, "该分类没有查询到图片", 2f);
					}
					else {
						SVProgressHUD.showInViewWithoutIndicator(mContext,"搜索失败，请检查网络",2f);
					}
				}
				
            }
        });
    }


    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	finish();
    }

    /**
     * Wraps one parent category; each child becomes one grid cell.
     */
    class Adapter extends BaseAdapter {

        private NewImageClassifyData Data;

        public Adapter(NewImageClassifyData data) {
        	this.Data = data;
        }
        @Override
        public int getCount() {
        	// A parent without children yields an empty grid, so getView is never asked for a
        	// position.
        	if (Data.children != null) {
        		
			
                return Data.children.size();
        	}
        	return 0;
        }

        @Override
        public Object getItem(int position) {
        	if (Data.children != null) {
        		
				return Data.children.get(position);
			}
        	return null;
        }

        @Override
        public long getItemId(int position) {
        	// Every item reports id 0; onItemClick uses the position instead.
        	return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A new view is inflated on every call and convertView is not reused.
        	final NewImageClassifyData data = Data.children.get(position);
        	View view = View.inflate(mContext, R.layout.homeclassitem, null);
    		TextView itemtext = (TextView) view.findViewById(R.id.itemtext);
    		itemtext.setText(data.name);
    		
    		if (Action.equals(data.name)) {
    			itemtext.setBackgroundResource(R.drawable.hisitemt);
			}
    		return view;
            
        }

    }
    
    /**
     * 打开圈子分类页
     */
    private void sendJionBroadcast(View view, NewImageClassifyData data, String Action,
            int position, int sex, int type) {
        // Opens CicleCatoryActivity directly, passing the action, position and gender as extras.
        Intent intent = new Intent();
        intent.setClass(mContext, CicleCatoryActivity.class);
        intent.putExtra("ACTION", Action);
        intent.putExtra("POSITION", position);
        intent.putExtra("GENDER", sex);
        // For "距离", the static coordinates are passed when the network or GPS check passes, and 0
        // otherwise. ISGPS is set in both cases.
        if (data.name.equals("距离")) {
            if (SystemUtils.checkNet(mContext) || SystemUtils.checkGps(mContext)) {
                intent.putExtra("LATITUDE", latitude);
                intent.putExtra("LONGITUDE", longitude);
            } else {
                intent.putExtra("LATITUDE", 0);
                intent.putExtra("LONGITUDE", 0);
            }
            intent.putExtra("ISGPS", true);
        }
        if (data.name.equals("视频")) {
            intent.putExtra("ISMP4", true);
            intent.putExtra("TYPE", type);
        }

        intent.putExtra("BOOLEAN", true);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The cast holds because every grid on this screen gets an Adapter. A null item, possible
        // when children is null, is ignored.
        Adapter adapters = (Adapter) adapter.getAdapter();
        NewImageClassifyData data = (NewImageClassifyData) adapters.getItem(position);

        if (data != null)
            goSearch(data.name);

    }

    private void setPager(int postion) {

        // Other receivers listening for SETPAGER get the page index under "PAGER".
        Intent intent = new Intent();
        intent.setAction(SETPAGER);
        intent.putExtra("PAGER", postion);
        mContext.sendBroadcast(intent);

    }

	@Override
	public void onClick(View v) {
		
	}

}
