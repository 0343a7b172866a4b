/*
 * One page of tourism categories. It takes its category and feed id from the fragment arguments,
 * builds a HomeTourismAdapter and fetches data through HomeManager.getTourismInfo when its view is
 * created and on every pull down or up. A successful response is parsed with Gson into
 * HomeClassifyResult. For ABROAD, the categories are reordered by group and padded to even group
 * sizes before they reach the adapter. Success and failure both dismiss the progress HUD and end
 * the refresh animation.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class HomeTourismFragment extends Fragment {
    public static final String CATEGORY = "category";
    public static final String INTERNAL = "internal";
    public static final String ABROAD = "abroad";
    public static final String FEEDID ="feedId";
    private String mCategory;
    private String mFeedId;
    private Context mContext;
    private HomeTourismAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
	/**
	 * Sets the fixed order of groups for ABROAD sorting; items whose GroupName matches no entry
	 * here are dropped from the result.
	 */
	private static String[] continent = { "亚洲", "欧洲", "北美洲", "非洲", "南美洲", "大洋洲", "南极洲", "" };


    /**
     * Storing the values in the argument bundle lets the framework restore them when it recreates
     * the fragment.
     */
    public static HomeTourismFragment newInstance(String category,String feedId) {
        HomeTourismFragment classifyFragment = new HomeTourismFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY, category);
        bundle.putString(FEEDID, feedId);
        classifyFragment.setArguments(bundle);
        return classifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, mCategory stays null and the equals call in updateAdapter would
        // throw.
        if (getArguments()!=null){
            Bundle bundle = getArguments();
            mCategory = bundle.getString(CATEGORY);
            mFeedId=bundle.getString(FEEDID);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_classify, container, false);
        // The context is kept for the adapter, the manager call and the progress HUD in the
        // callbacks.
        mContext =getActivity();

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_home_classify);
        adapter = new HomeTourismAdapter(mContext,mCategory);
        pullToRefreshListView.setAdapter(adapter);
        // 取列表数据方法
        getHomeClassify();

        // Pulling in either direction reloads the whole list with the same request; there is no
        // paging.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHomeClassify();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHomeClassify();
            }
        });

        return view;
    }
    private void getHomeClassify(){
        // Only onSuccess and onFailure act; a cached result is ignored.
        HomeManager.getInstall(mContext).getTourismInfo(mFeedId, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                updateAdapter(result);
            }

            @Override
            public void onFailure(int type, String message) {
                SVProgressHUD.dismiss(mContext);
                stopRefreshAnimation();

            }

            @Override
            public void onCache(int type, String message) {

            }
        });
    }

    private void updateAdapter(String result){
        Gson json = new Gson();
        HomeClassifyResult browser = json.fromJson(result, HomeClassifyResult.class);
		ArrayList<HomeClassify> homeClassify = null;
		// Other categories keep the server's order, and the adapter pairs those items as they
		// arrive.
		if (mCategory.equals(ABROAD)){
			homeClassify=GroupingSorting(browser.categories);
        }else {
			homeClassify = browser.categories;
        }
        adapter.setHomeClassifies(homeClassify);
        SVProgressHUD.dismiss(mContext);
        stopRefreshAnimation();
    }
	// 按洲分组排序，每组凑成偶数个
	private ArrayList<HomeClassify> GroupingSorting(ArrayList<HomeClassify> homeClassifyList2) {
		synchronized (this){
			if (homeClassifyList2!=null){
				ArrayList<HomeClassify> homeClassify = new ArrayList<HomeClassify>();
				for (int i = 0; i < continent.length; i++) {//排序洲的分类
					for (int j = 0; j < homeClassifyList2.size(); j++) {
						HomeClassify detail = homeClassifyList2.get(j);
						String name = detail.GroupName;
						if (continent[i].equals(name)) {
							homeClassify.add(detail);
						}
					}
					// The list only grows, and each earlier group has already been padded to an
					// even total, so an odd total here means this group is odd. Duplicating its
					// last item makes the next group start in a left cell. For example, 3 items in
					// the first group become 4, and a following group of 2 brings the total to 6.
					// The adapter spots the duplicate by its matching categoryID and leaves that
					// cell blank.
					if (homeClassify.size()%2==1&&(homeClassify.size()-1)>=0){
						homeClassify.add(homeClassify.get(homeClassify.size()-1));
                    }
				}

				return homeClassify;
			}

		}

		return null;
	}

    /**
     * The null check guards against a callback arriving before onCreateView has assigned the list.
     */
    private void stopRefreshAnimation() {
        if (pullToRefreshListView != null)
            pullToRefreshListView.onRefreshComplete();
    }
}
