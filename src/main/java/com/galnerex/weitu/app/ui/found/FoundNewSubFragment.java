/*
 * Shows one category of articles in a pull-to-refresh list whose adapter does the fetching, and
 * opens an article when a row is tapped. The overridden lazyLoad hook and a pull-down both go
 * through performRefresh. It runs only after onCreateView has built the adapter, while the
 * inherited isVisible flag is set, and until a refresh has succeeded. A pull-up appends through
 * performLoadMore, and both paths stop the pull animation in their callbacks. onPause and onResume
 * stop and restart the adapter's auto scroll, and onCreate starts an asynchronous category fetch
 * into categoryList.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleCategory;
import com.galnerex.weitu.app.protocol.service.Page;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.widget.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoundNewSubFragment extends LazyFragment {
    private static final String TAG = "FoundNewSubFragment";

    /**
     * Argument keys shared by both factories and onCreate; ARG_PARAM4 is written only by the
     * four-argument factory.
     */
    private static final String ARG_PARAM1 = "ARG_PARAM_FEEDID";
    private static final String ARG_PARAM2 = "subType";
    private static final String ARG_PARAM3 = "categoryName";
    private static final String ARG_PARAM4 = "isCircle";
    private Context mContext;
    /**
     * Category codes for subType; the click statistic in onCreateView logs subType + 1, not these
     * raw values.
     */
    public static final int TRAVEL = 1;  //旅行
    public static final int LIFE = 3;
    public static final int FOOD = 4;    //美食
    public static final int FASHION = 5; //时尚
    public static final int ENCYCLOPEDIA = 6;//百科
    public static final int ALL = 10;    //全部
    private String mFeedId;
    private int subType;
    private String categoryName;

    private MWTSubFoundAdapter adapter;

    public PullToRefreshListView foundListView;

    /**
     * Static, so every instance shares one reference, which each onCreateView reassigns from the
     * current activity.
     */
    public static StatisticsManger mStatisticsManger;

    private boolean mHasLoadedOnce;//判断是否已经加载过
    private boolean isPrepared;
    private boolean isCircle = false;

    private ErrorPageManager errorPageManager;

    /**
     * Leaves ARG_PARAM4 unset, so onCreate reads isCircle as false through getBoolean's default.
     */
    public static FoundNewSubFragment newInstance(String feedId, int subType, String categoryName) {
        FoundNewSubFragment fragment = new FoundNewSubFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, feedId);
        args.putInt(ARG_PARAM2, subType);
        args.putString(ARG_PARAM3, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    public static FoundNewSubFragment newInstance(String feedId, int subType, String categoryName, boolean isCircle) {
        FoundNewSubFragment fragment = new FoundNewSubFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, feedId);
        args.putInt(ARG_PARAM2, subType);
        args.putString(ARG_PARAM3, categoryName);
        args.putBoolean(ARG_PARAM4, isCircle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The category request is sent before the arguments are read and completes later on its
        // callback.
        getCategory();
        if (getArguments() != null) {
            mFeedId = getArguments().getString(ARG_PARAM1);
            subType = getArguments().getInt(ARG_PARAM2);
            categoryName = getArguments().getString(ARG_PARAM3);
            isCircle = getArguments().getBoolean(ARG_PARAM4);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void lazyLoad() {
        performRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_mwtsub_found, container, false);
        mContext = getActivity();
        // Marks the view and adapter as built, letting performRefresh pass its first guard from
        // now on.
        isPrepared = true;
        // The adapter below is new and empty, so the next lazyLoad has to fill it.
        mHasLoadedOnce = false;
        mStatisticsManger = StatisticsManger.getInstall(mContext);


        foundListView = (PullToRefreshListView) rootView.findViewById(R.id.subListView);
        foundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the flag lets the guard in performRefresh through even after an earlier
                // successful load.
                mHasLoadedOnce = false;
                performRefresh();
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                performLoadMore();

            }
        });

        errorPageManager = new ErrorPageManager(getActivity(), getActivity());
        FrameLayout mwtsub_found = (FrameLayout) rootView.findViewById(R.id.error_mwtsub_found);
        errorPageManager.setErrorView(mwtsub_found);

        //适配器
        adapter = new MWTSubFoundAdapter(getActivity(), errorPageManager, subType, categoryName);
        adapter.setisCircle(isCircle);
        foundListView.setAdapter(adapter);

        foundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on the adapter returning a Page from its items.
                Page page = (Page) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), MWTContentActivity.class);
                intent.putExtra("content", page.summary);
                // The article address is the articleSys base plus the page id, so id 42 gives
                // articleSys + "?id=42"; the same string goes into both URL extras.
                String path = NetRequestParams.NetUr.articleSys + "?id=" + page.id;
                intent.putExtra("contentUrl", NetRequestParams.NetUr.articleSys + "?id=" + page.id);
                intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys + "?id=" + page.id);
                Log.e("", path);


                intent.putExtra("imageUrl", page.coverUrl);
                intent.putExtra("caption", page.subtitle);
                intent.putExtra("SOURCE", 1);
                startActivity(intent);


                // For subType 4 and a tap at position 3, the statistic value is "f|5|3".
                int subType1 = subType + 1;
                mStatisticsManger.addStatist("click", "f|" + subType1 + "|" + position, "j");


            }
        });


        return rootView;

    }

    private void performRefresh() {
        // Skips when the view isn't built, the fragment isn't visible, or a refresh already
        // succeeded; pull-down clears the last condition first.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Null until onCreateView runs, in which case nothing is requested.
        if (adapter != null) {
            MWTCallback callback = new MWTCallback() {

                @Override
                public void success() {
                    // Success sets mHasLoadedOnce, so later lazyLoad calls skip the refresh.
                    mHasLoadedOnce = true;
                    stopRefreshAnimation();
                }

                @Override
                public void failure(MWTError error) {
                    // Failure leaves mHasLoadedOnce false, so the next lazyLoad or pull-down tries
                    // again.
                    Toast.makeText(mContext, error.getMessageWithPrompt(mContext.getResources().getString(R.string.refresh_error)),
                            Toast.LENGTH_SHORT)
                            .show();
                    stopRefreshAnimation();
                }

            };
            adapter.refresh(callback);
        }


    }

    /**
     * Set in the constructor to a retriever that forwards to the adapter.
     */
    private MWTDataRetriever dataRetriver;

    public void setDataRetriver(MWTDataRetriever dataRetriever) {
        dataRetriver = dataRetriever;
    }

    public FoundNewSubFragment() {
        setDataRetriver(new MWTDataRetriever() {

            // With no adapter yet, the callback is told success at once, so callers waiting on it
            // are not left hanging.
            public void refresh(MWTCallback callback) {
                if (adapter != null) {
                    adapter.refresh(callback);
                } else {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }

            public void loadMore(MWTCallback callback) {
                if (adapter != null) {
                    adapter.loadMore(callback);

                } else {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }

        });
    }

    /**
     * Unlike performRefresh, this has no visibility or loaded-once guard; each pull-up asks the
     * adapter for more.
     */
    private void performLoadMore() {
        if (adapter != null) {
            MWTCallback callback = new MWTCallback() {

                @Override
                public void success() {
                    stopRefreshAnimation();
                }

                @Override
                public void failure(MWTError error) {
                    Toast.makeText(mContext, error.getMessageWithPrompt(getResources().getString(R.string.loadmore_error)),
                            Toast.LENGTH_SHORT)
                            .show();
                    stopRefreshAnimation();
                }
            };
            adapter.loadMore(callback);
        }

    }

    /**
     * Null before onCreateView, so callbacks arriving that early do nothing here.
     */
    private void stopRefreshAnimation() {
        if (foundListView != null) {
            foundListView.onRefreshComplete();
        }
    }

    /**
     * Auto scroll runs only while the fragment is resumed; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startAutoScroll();
        }
    }

    private List<MWTNewArticleCategory> categoryList;

    /**
     * On success categoryList is replaced by a fresh copy of category.data; failure is ignored and
     * keeps the previous value, null before the first success.
     */
    public void getCategory() {
        MWTArticleService service = MWTRestManager.getInstance().create(MWTArticleService.class);
        service.fetchMWTNewArticleCategory(new Callback<Category>() {
            @Override
            public void success(Category category, Response response) {
                categoryList = new ArrayList<>();
                categoryList.addAll(category.data);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

}
