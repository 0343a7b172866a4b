/*
 * A user search screen: a CommonSearchViewInfo search bar is added to foundId above a
 * pull-to-refresh list that stays hidden until results arrive. The keyboard search action calls
 * performSearch for the first page and stores the query in searchkey. Pulling down reloads page 1
 * and pulling up loads the next page through LoadSerach, which uses the shared page and searchkey
 * state. The cancel button broadcasts CLOSESERACH for the hosting WeiTuSerachFragment to handle,
 * and a CLEARSEARCHUSER broadcast hides and empties the list. The clear receiver is registered in
 * onCreateView and unregistered in onDestroy.
 */
package com.galnerex.weitu.app.ui.search;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.SearchUserResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.user.CommonSearchViewInfo;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lcsky.SVProgressHUD;

public class WeiTuSerachUserFragment extends Fragment {
    private PullToRefreshListView lv_users;
    private SerachUserAdapter userAdapter;
    private EditText mSearchedText;
    private LinearLayout foundId;
    private CommonSearchViewInfo searchInfo;
    private Context mContext;
    private TextView tv_serachcancel;
    public static final String CLEARSEARCHUSER = "com.galnerex.weitu.app.ui.search.clear";
    private String searchkey;
    private SearchUserResult userreustlt;
    /**
     * The 1-based page last requested; paging changes it before a request and failures roll it
     * back.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int count = 20;
    private ClearReceiver clearReceiver;

    public WeiTuSerachUserFragment() {
    }

    private class searchOnclick implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions are passed through untouched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                // An empty field only shows a toast; no request is sent and searchkey keeps its
                // previous value.
                if (v.length() != 0) {
                    String query = v.getText().toString();
                    // The query is stored so that later pull-to-refresh pages ask for the same
                    // keyword.
                    searchkey = query;
                    performSearch(query);

                } else {
                    Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false lets the default handling of the action also run.
            return false;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.weituserachuser, container, false);


        clearReceiver = new ClearReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CLEARSEARCHUSER);
        // Registered on the activity at view creation but unregistered only in onDestroy, so each
        // registration must be paired with one onDestroy.
        mContext.registerReceiver(clearReceiver, mFilter);
        inItView(view);
        return view;
    }

    private void inItView(View view) {
        lv_users = (PullToRefreshListView) view.findViewById(R.id.lv_users);
        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks below.
        lv_users.setMode(PullToRefreshBase.Mode.BOTH);
        foundId = (LinearLayout) view.findViewById(R.id.foundId);
        searchInfo = new CommonSearchViewInfo(mContext);
        searchInfo.setLP();
        mSearchedText = searchInfo.getEtSearch();
        mSearchedText.setHint("输入用户id或昵称");
        searchInfo.setBk();
        foundId.addView(searchInfo);
        tv_serachcancel = searchInfo.getcancelView();
        // The cancel action is wired only when the search bar supplies a cancel view.
        if (tv_serachcancel != null) {
            tv_serachcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭SerachUser
                    Intent intent = new Intent();
                    //设置Action
                    intent.setAction(WeiTuSerachFragment.CLOSESERACH);
                    //发送广播
                    mContext.sendBroadcast(intent);
                }
            });
        }

        SystemUtils.showKeyboard(mSearchedText);
        searchInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.showKeyboard(mSearchedText);
            }
        });
        userAdapter = new SerachUserAdapter(mContext);
        // The list stays hidden until performSearch gets a non-empty result.
        lv_users.setVisibility(View.GONE);
        mSearchedText.setOnEditorActionListener(new searchOnclick());
        //下拉刷新、上拉加载更多
        lv_users.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes LoadSerach replace the list instead of appending to
                // it.
                page = 1;
                LoadSerach();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and LoadSerach rolls it back on
                // failure; for example, page 2 becomes 3, and a failed load sets it back to 2.
                page = page + 1;
                LoadSerach();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field must be focusable in touch mode before requestFocus can take focus.
        mSearchedText.setFocusable(true);
        mSearchedText.setFocusableInTouchMode(true);
        mSearchedText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mSearchedText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
        // performSearch.
        imm.showSoftInput(mSearchedText, InputMethodManager.SHOW_FORCED);
    }


    public EditText getmSearchedText() {
        // Before inItView runs this returns null, which callers in WeiTuSerachFragment check for.
        if (null != mSearchedText) {
            return mSearchedText;
        }
        return null;

    }

    private void performSearch(String keyword) {
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        // The page is reset so that a pull-up after a new search asks for page 2.
        page = 1;
        HttpUserManager.getInstall(mContext).getSearchUser(keyword, 1, count, new OnAsyncResultListener<SearchUserResult>() {
            @Override
            public void onSuccess(SearchUserResult refResult) {
                // 数据挂载
                SVProgressHUD.dismiss(mContext);
                userreustlt = refResult;
                // A non-empty list shows the list, replaces its data and scrolls to the top. A
                // null or empty list hides it, clears the adapter and shows the not-found message.
                if (userreustlt.data.list != null && userreustlt.data.list.size() != 0) {
                    lv_users.setVisibility(View.VISIBLE);
                    lv_users.setAdapter(userAdapter);
                    userAdapter.setDataList(true, refResult.data.list);
                    lv_users.getRefreshableView().setSelection(0);
                } else {
                    lv_users.setVisibility(View.GONE);
                    userAdapter.clearlist();
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "亲，该用户不存在噢", 2.0f);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                SVProgressHUD.dismiss(mContext);
                // On failure or on a cached answer, the message appears only when checkNet reports
                // a network; otherwise only the progress indicator is dismissed.
                if (SystemUtils.checkNet(mContext)) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "亲，该用户不存在噢", 2.0f);
                }
            }

            @Override
            public void onCache(int code, SearchUserResult result) {
                SVProgressHUD.dismiss(mContext);
                if (SystemUtils.checkNet(mContext)) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "亲，该用户不存在噢", 2.0f);
                }
            }

        });
        //隐藏键盘
        SystemUtils.hideKeyboard(mContext, searchInfo.getEtSearch());
    }

    private void LoadSerach() {
        HttpUserManager.getInstall(mContext).getSearchUser(searchkey, page, count, new OnAsyncResultListener<SearchUserResult>() {
            @Override
            public void onSuccess(SearchUserResult refResult) {
                // 数据挂载
                userreustlt = refResult;
                // Page 1 replaces the adapter's data and later pages append to it.
                if (page == 1) {
                    userAdapter.setDataList(true, refResult.data.list);
                } else {
                    userAdapter.setDataList(false, refResult.data.list);
                }
                // Each callback ends the refresh so that the pull indicator stops spinning.
                lv_users.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Only pages above 1 are rolled back, so page never drops below 1.
                if (page > 1) {
                    page = page - 1;
                }
                lv_users.onRefreshComplete();
            }

            @Override
            public void onCache(int code, SearchUserResult result) {
                if (page > 1) {
                    page = page - 1;
                }
                lv_users.onRefreshComplete();
            }

        });
    }

    /**
     * matches() tests the whole string against a pattern compiled on each call; for example,
     * "\\d+" matches "123" but not "12a".
     */
    public boolean startCheck(String reg, String string) {
        boolean tem = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        tem = matcher.matches();
        return tem;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(clearReceiver);
    }

    public class ClearReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is hidden and emptied, but page and searchkey keep their values.
            lv_users.setVisibility(View.GONE);
            userAdapter.clearlist();
        }
    }
}
