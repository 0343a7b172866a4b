/*
 * A fragment for the search tab with three parts: a search header, a pager of category pages and a
 * tab strip kept in step with the pager. onCreateView builds the view in a set order: it finds the
 * pager, then adds the header, then starts an asynchronous category fetch. When the fetch
 * succeeds, its callback builds the pager adapter and the tab navigator from the same category
 * list, so tab i always matches page i. Tapping the header opens SerachActivity, and tapping a tab
 * moves the pager.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.FoundSearchData;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.ScaleTransitionPagerTitleView;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class QJFoundSearchFragment extends Fragment {
    private Context mContext;
    private ViewPager vp_viewpager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here because onCreate runs before onCreateView, and onCreateView
        // needs it to inflate the layout.
        this.mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.ly_qjsearchfound, null);
        // Top padding the height of the status bar keeps the header from being drawn beneath it.
        view.setPadding(0,SystemUtils.getStatusBarHeight(mContext),0,0);
        // initView must run before initData, because the success callback uses vp_viewpager.
        initView(view);
        addSerachHead(view);
        initData(view);
        return view;
    }

    private void initData(final View view) {
        // Only onSuccess acts; the failure and cache callbacks are empty, so the pager and tabs
        // stay empty if the fetch fails.
        HomeManager.getInstall(mContext).getFoundImgCategory(new OnAsyncResultListener<FoundSearchData>() {
            @Override
            public void onSuccess(FoundSearchData data) {
                if(data!=null){
                    // The child fragment manager is used because the category pages are nested
                    // inside this fragment.
                    vp_PageAdapter adapter=new vp_PageAdapter(getChildFragmentManager());
                    // setData must come before setAdapter, because the pager calls getCount at
                    // once and getCount reads mdata.
                    adapter.setData(data.data);
                    vp_viewpager.setAdapter(adapter);
                    initMagicIndicator3(view,data.data);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onCache(int type, FoundSearchData data) {

            }
        });
    }

    private void initView(View view) {
        vp_viewpager= (ViewPager) view.findViewById(R.id.view_pager);
        // A limit this high keeps every category page alive once it is created, so swiping away
        // from a page never destroys it.
        vp_viewpager.setOffscreenPageLimit(999);
    }
    private void addSerachHead(View view) {
        CommonSearchView serachhead = new CommonSearchView(mContext);
        serachhead.setChatLP(mContext);
        serachhead.setFoundBK();
        serachhead.SetText("搜索");
        serachhead.showShow();
        serachhead.setfoundSerach();

        LinearLayout ll_search= (LinearLayout) view.findViewById(R.id.qj_home_search);
        ll_search.addView(serachhead);
        // The click is attached to the container, so a tap anywhere in the search area opens the
        // search screen.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes very soon after the first, so the search screen is
                // not opened twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, SerachActivity.class);
                // These extras tell the search screen it was opened from this tab and with the hot
                // flag set.
                intent.putExtra("WeiTuSerachFragmentISFROM", "found");
                intent.putExtra("ISHOT", true);
                startActivity(intent);
                // Called straight after startActivity so the alpha enter and exit animations
                // replace the default transition.
                getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
            }
        });
    }

    class vp_PageAdapter extends FragmentPagerAdapter {
        private List<FoundSearchData.DataBean> mdata;
        public void setData(List<FoundSearchData.DataBean> mdata) {
            this.mdata=mdata;
        }
        public vp_PageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The category id becomes a string through concatenation with an empty string; an id
            // of 12 is passed as "12".
            return FoundSearchvpFragmentbysearch.newInstance(mdata.get(position).id+"",mdata.get(position).name);
        }
        @Override
        public int getCount() {
            return  mdata.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
    private void initMagicIndicator3(View view,final List<FoundSearchData.DataBean> data) {//指示器初始化

        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator2);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs instead of an exception.
                return data == null ? 0 : data.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title uses ScaleTransitionPagerTitleView together with the normal and
                // selected colors set below.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(data.get(index).name);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#dd4916"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to that tab's page; the binding below then
                        // updates the selected tab.
                        vp_viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors( Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding ties the pager's scroll and page changes to the indicator, so swiping pages also
        // moves the selected tab.
        ViewPagerHelper.bind(magicIndicator, vp_viewpager);
    }
}
