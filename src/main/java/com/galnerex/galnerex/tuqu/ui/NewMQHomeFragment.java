/*
 * Hosts the home list: onCreateView inflates the layout, attaches a NewHomeListAdapter (whose
 * constructor starts the first category load) to the pull-to-refresh list, and makes both pull
 * directions reload the categories. A scroll listener hides the keyboard once the list is scrolled
 * past its first two items.
 */
package com.galnerex.galnerex.tuqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.utils.SystemUtils;

public class NewMQHomeFragment extends MWTPageFragment {
    private static final String TAG = "NewMQHomeFragment";

    private Context mContext;
    private View view;
    private NewHomeListAdapter adapter;
    private PullToRefreshListView homeListView;

    public static NewMQHomeFragment newInstance() {
        return new NewMQHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_new_home, viewGroup, false);

        homeListView = (PullToRefreshListView) view.findViewById(R.id.homeListView);
        // The list is passed in so that the adapter can end the refresh animation when each load
        // finishes.
        adapter = new NewHomeListAdapter(getActivity(), homeListView);
        homeListView.setAdapter(adapter);
        homeListView.setOnScrollListener(myOnScroll);
        initView(view);
        // Pulling down and pulling up both reload the full category list; neither one pages.
        homeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.getHomeClassify();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.getHomeClassify();
            }
        });


        return view;
    }

    private void initView(View view) {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    /**
     * Created with the fragment, so it is ready when onCreateView attaches it.
     */
    AbsListView.OnScrollListener myOnScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The keyboard is hidden once the first visible item index reaches 2, e.g. at 0 or 1
            // it stays open.
            if (firstVisibleItem >= 2) {
                SystemUtils.hideKeyboard(mContext, view);
            }

        }
    };
}
