/*
 * Home screen fragment with a search bar, a button that opens the category screen, and one
 * swipeable page per news category. onCreateView wires the views and then requests the category
 * list. Only when that request succeeds does it build one NewTouTiaoHomefragnemt per category,
 * attach the pager adapter and build the tab strip, so the pager and tabs stay empty until then.
 * The pager adapter and the tab strip both read lists filled in that success handler, which must
 * run its steps in order.
 */
package com.galnerex.weitu.app.ui.home;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleCategory;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.ScaleTransitionPagerTitleView;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewTouTiaoHome extends Fragment{

    private Context mContext;
    private RelativeLayout rl_toutiaoserach;
    private MagicIndicator magicIndicator;
    private ViewPager vp_toutiao;
    private RelativeLayout rl_nb;

    /**
     * Server categories in tab order. The tab strip reads names from it, and each index matches
     * the page at the same index in newsFragments.
     */
    private  ArrayList<MWTNewArticleCategory> categoryList = new ArrayList<>();
    private List<NewTouTiaoHomefragnemt> newsFragments = new ArrayList<>();
    /**
     * Created in onCreateView but attached to the pager only once the categories arrive.
     */
    private Adapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        View view = View.inflate(mContext, R.layout.toutiaohome_layout, null);
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, SystemUtils.getStatusBarHeight(mContext), 0, 0);

        initView(view);
        initSearch(view);

        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        adapter = new Adapter(getChildFragmentManager());
        getCategory();
        return view;
    }

    private void initView(View view){
        rl_toutiaoserach = (RelativeLayout) view.findViewById(R.id.rl_toutiaoserach);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        vp_toutiao = (ViewPager) view.findViewById(R.id.vp_toutiao);
        // A limit this large keeps every page created so far in memory for any realistic number of
        // categories, so swiping away and back does not destroy and rebuild a page.
        vp_toutiao.setOffscreenPageLimit(999);

        rl_nb = (RelativeLayout) view.findViewById(R.id.rl_nb);
        rl_nb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, HomeClassifyAcitivty.class);
                mContext.startActivity(intent);
            }
        });
    }

    private void initSearch(View view) {

        CommonSearchView commonSearchView = new CommonSearchView(mContext);
        commonSearchView.setChatLP(mContext);
        commonSearchView.setFoundBK();
        commonSearchView.SetText("搜索");
        commonSearchView.showShow();
        commonSearchView.setfoundSerach();
        LinearLayout searchInput = (LinearLayout) view.findViewById(R.id.qj_home_search);
        searchInput.addView(commonSearchView);

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a repeated tap that SystemUtils judges too quick, so one tap opens one
                // search screen.
                if (SystemUtils.isFastDoubleClick())
                    return;
                Intent searchIntent = new Intent();
                searchIntent.setClass(mContext, SerachActivity.class);
                searchIntent.putExtra("WeiTuSerachFragmentISFROM", "found");
                searchIntent.putExtra("ISHOT", true);
                startActivity(searchIntent);
                // Must come right after startActivity to replace the default transition with these
                // enter and exit animations.
                getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
            }
        });
    }

    /**
     * Builds one page fragment per category from its id and name. The caller clears newsFragments
     * first, so a repeated load adds no duplicates.
     */
    private void initTitle() {

        for (int i = 0; i < categoryList.size(); i++) {
            NewTouTiaoHomefragnemt newsFragment = NewTouTiaoHomefragnemt.newInstance(categoryList.get(i).id, categoryList.get(i).name);
            newsFragments.add(newsFragment);
        }
    }

    private void initIndicator()
    {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The tab count follows categoryList, so the list must be filled before setNavigator
        // builds the tabs.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryList == null ? 0 :categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(categoryList.get(index).name);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#dd4916"));



                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a tab switches the pager, and ViewPagerHelper.bind below makes
                        // the strip follow swipes as well.
                        vp_toutiao.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vp_toutiao);
    }




    public void getCategory() {
        MWTArticleService service = MWTRestManager.getInstance()
                .create(MWTArticleService.class);
        service.fetchMWTNewArticleCategory(
                new Callback<Category>() {
                    @Override
                    public void success(Category cate, Response response) {
                        // The response can arrive after the fragment has left its activity. In
                        // that case nothing is updated.
                        if (getActivity() == null) {
                            return;
                        }
                        // Only replaced on success. If the request fails the list stays empty, so
                        // no tabs or pages are shown, and a toast says so.
                        categoryList =  new ArrayList<>();
                        categoryList.addAll(cate.data);
                        // Cleared so that the pages rebuilt below match the new category list one
                        // to one.
                        newsFragments.clear();

                        initTitle();
                        // Set after initTitle fills newsFragments, so the pager's first getCount
                        // already counts every page.
                        vp_toutiao.setAdapter(adapter);

                        // Built last, so the indicator binds to a pager that already has its
                        // adapter.
                        initIndicator();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            // The toast text is built from the error together with the fixed
                            // load-failed prompt.
                            Toast.makeText(mContext, new MWTError(error).getMessageWithPrompt("加载失败"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }



    /**
     * Serves the prebuilt fragments by position. Its count is the number of categories from the
     * last successful load.
     */
    class Adapter extends FragmentPagerAdapter {


        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return newsFragments.get(i);
        }

        @Override
        public int getCount() {
            return newsFragments.size();
        }
    }






}
