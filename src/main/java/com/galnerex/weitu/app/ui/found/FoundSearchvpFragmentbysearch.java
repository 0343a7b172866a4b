/*
 * Shows the image search results for one category as a pull-to-refresh staggered grid, with header
 * cards for its sub-categories above the results. newInstance puts the category id and name in the
 * arguments. onCreateView reads them, wires the grid and adapter in initView, and then
 * initheadData loads the sub-categories, adds one header per entry, sets the adapter and only then
 * starts initSearch. The page counter num is shared by the refresh listener and the search
 * callbacks: pull-down resets it to 1 and replaces the data, while pull-up advances it and
 * appends. Tapping a header card runs a separate keyword search that opens the search activity
 * with the asset ids it found.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SearchChildrenResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.search.MWTSearchActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.Recf_DeinfoImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lcsky.SVProgressHUD;

/**
 * Desc 推荐搜索页面
 */

public class FoundSearchvpFragmentbysearch extends Fragment {

    /**
     * Sub-category lookup id read from the arguments and passed to getSearchsmall.
     */
    private String searchID;

    /**
     * Keyword for the grid search in initSearch; it is also forwarded as searchKey when an asset
     * without a user is opened.
     */
    private String searchName;

    /**
     * Host activity captured in onCreate, used for inflating views, toasts, the progress HUD and
     * starting activities.
     */
    private Context mContext;

    private StaggeredGridView lv_listview;

    //下拉刷新和上拉加载更多
    private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;

    /**
     * Created in initView, but set on the grid only after the header cards have been added.
     */
    private ListAdapter adapter;

    /**
     * 1-based page number of the grid search; initSearch reads it to choose between replacing and
     * appending results.
     */
    private int num = 1;

    private int size = 20;

    /**
     * Stores both values under the keys searchid and searchname, which onCreateView reads back.
     */
    public static FoundSearchvpFragmentbysearch newInstance(String searchID, String searchName) {
        FoundSearchvpFragmentbysearch fragment = new FoundSearchvpFragmentbysearch();
        Bundle args = new Bundle();
        args.putString("searchid", searchID);
        args.putString("searchname", searchName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.ly_foundsearchfragmentbysearch, null);
        initView(view);
        searchID = getArguments().getString("searchid");
        searchName = getArguments().getString("searchname");
        // Reset so that a recreated view starts again from the first page and replaces the results
        // rather than appending to them.
        num = 1;
        // Starts the chain: headers load first, and initSearch is called from their callback.
        initheadData();
        return view;
    }

    private void initSearch() {
        String keyword = searchName;
        MWTAssetManager assetMgr = MWTAssetManager.getInstance();
        // Requests page num of the keyword search, with the page size fixed at 50 here.
        assetMgr.searchAssets(keyword, num, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> result) {
                // Page 1, for example after a pull-down, replaces the grid contents; later pages
                // are appended after the items already loaded.
                if (num == 1) {
                    adapter.setData(true, result);
                } else {
                    adapter.setData(false, result);
                }
                // Ends the pull-to-refresh spinner for either direction so that the next pull can
                // fire.
                pullToRefreshStaggeredGridView.onRefreshComplete();
            }

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
                // Rolls back the advance made by pull-up so that a retry loads the same page: a
                // failed page 3 leaves num at 2, and the next pull-up asks for 3 again. Page 1 is
                // never lowered.
                if (num > 1) {
                    num--;
                }
                pullToRefreshStaggeredGridView.onRefreshComplete();
                // checkNet needs a context, so it is skipped while mContext is null.
                if (mContext != null) {
                    SystemUtils.checkNet(mContext);
                }
            }
        });
    }


    private void initheadData() {
        // Loads up to 30 sub-categories of searchID, from page 1, to build the header cards.
        HomeManager.getInstall(mContext).getSearchsmall(searchID, 1, 30, new OnAsyncResultListener<SearchChildrenResult>() {
            @Override
            public void onSuccess(SearchChildrenResult result) {
                if (result != null) {
                    List<SearchChildrenResult.DataBean.ListBean> list = result.data.list;
                    // One header view is inflated per sub-category and added in list order above
                    // the grid items.
                    for (int i = 0; i < result.data.list.size(); i++) {
                        View header = View.inflate(mContext, R.layout.ly_picsearchitem, null);
                        TextView tv_picname = (TextView) header.findViewById(R.id.tv_picname);
                        TextView tv_piccount = (TextView) header.findViewById(R.id.tv_piccount);
                        ImageView iv_imagepic = (ImageView) header.findViewById(R.id.iv_imagepic);
                        tv_picname.setText(result.data.list.get(i).name);
                        // The logo is loaded only when it is present, requested at 640 by 640 and
                        // decoded as RGB_565, which uses two bytes per pixel instead of four.
                        if (!TextUtils.isEmpty(result.data.list.get(i).logo)) {
                            String imageUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(result.data.list.get(i).logo, 640, 640);
                            Picasso.with(mContext).
                                    load(imageUrl).
                                    config(Bitmap.Config.RGB_565)
                                    .into(iv_imagepic);
                        }
                        tv_piccount.setText(result.data.list.get(i).imageCount + "张图片");
                        // Copied into a final local so that each click listener keeps its own
                        // entry's key.
                        final String searchKey = result.data.list.get(i).searchKey;
                        iv_imagepic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goSearch(searchKey);
                            }
                        });
                        lv_listview.addHeaderView(header);
                    }
                    // The adapter is attached only after every header has been added, and then the
                    // first page of results is requested.
                    lv_listview.setAdapter(adapter);
                    initSearch();
                }
            }

            @Override
            public void onCache(int i, SearchChildrenResult searchChildrenResult) {

            }

            @Override
            public void onFailure(int i, String s) {
                // On failure the grid still loads search results, just without header cards.
                lv_listview.setAdapter(adapter);
                initSearch();
            }
        });
    }

    private void initView(View view) {
        pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.search_GridView);
        lv_listview = pullToRefreshStaggeredGridView.getRefreshableView();
        // BOTH enables the pull-down (refresh) and pull-up (next page) gestures, which the
        // listener below handles.
        pullToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ListAdapter();
        pullToRefreshStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                num = 1;
                initSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // num is advanced before the request, and the failure path of initSearch undoes
                // the advance.
                num++;
                initSearch();
            }
        });
    }

    /**
     * 搜索内容不为空时，再进行搜索指定内容
     */
    private void goSearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(mContext, "搜索的内容不要为空！", Toast.LENGTH_SHORT).show();
        } else {
            performSearch(searchKey);
        }
    }

    private void performSearch(final String keyword) {
        //搜索动画
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        MWTAssetManager assetMgr = MWTAssetManager.getInstance();
        // Always asks for the first 50 matches for the keyword and leaves the grid's own page
        // counter untouched.
        assetMgr.searchAssets(keyword, 1, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> result) {
                SVProgressHUD.dismiss(mContext);
                // 准备数据
                final int SIZE = result.size();
                // Only the asset ids are passed on, in result order; an empty result starts the
                // activity with an empty array.
                String[] ids = new String[SIZE];
                for (int i = 0; i < SIZE; i++) {
                    ids[i] = result.get(i).getAssetID();
                }
                Intent intent;
                intent = new Intent(mContext, MWTSearchActivity.class);
                intent.putExtra("ARG_KEYWORD", keyword);
                intent.putExtra("ARG_ASSETIDS", ids);
                intent.putExtra("FROMCLASSIFY", false);
                mContext.startActivity(intent);
            }

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
                if (mContext != null) {
                    // An error whose message contains 结果 is shown as the
                    // no-images-in-this-category notice, and every other error as the network
                    // notice.
                    if (error.getMessage().contains("结果")) {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "该分类没有查询到图片", 2.0F);
                    } else {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0F);
                    }
                }
            }
        });
    }

    /**
     * Holds the grid's assets; setData is the only method that changes them, and each change calls
     * notifyDataSetChanged.
     */
    class ListAdapter extends BaseAdapter {
        private List<MWTAsset> mlist = new ArrayList<>();

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A refresh replaces the list reference with the caller's list, so later appends go into
         * that same list object; otherwise the new page is added at the end.
         */
        public void setData(boolean isRefresh, List<MWTAsset> list) {
            if (isRefresh) {
                this.mlist = list;
            } else {
                this.mlist.addAll(list);
            }
            ListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid supplies one.
            Recf_DeinfoImageView photoView = (Recf_DeinfoImageView) convertView;
            if (photoView == null) {
                photoView = new Recf_DeinfoImageView(mContext);
            }
            final MWTAsset asset = mlist.get(position);
            if (asset != null) {
                MWTImageInfo imageInfo = asset.getImageInfo();
                if (imageInfo != null) {
                    float heightRatio;
                    // The height ratio is height divided by width: an image 600 wide and 900 high
                    // gives 1.5 and is requested at 300 by 450. A zero width or a zero height each
                    // falls back to 1, which gives a square cell.
                    if (imageInfo.width == 0) {
                        heightRatio = 1;
                    } else {
                        heightRatio = (float) imageInfo.height / imageInfo.width;
                    }
                    if (heightRatio == 0) {
                        heightRatio = 1;
                    }
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoView.setHeightRatio(heightRatio);
                    String color = imageInfo.bgcolor;
                    if (!TextUtils.isEmpty(color)) {
                        int length = color.length();
                        switch (length) {
                            case 6:
                                break;
                            case 7:
                                break;
                            default:
                                break;
                        }
                    }
                    String imgUrl = imageInfo.smallURL;
                    if (imgUrl != null) {
                        ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(imgUrl, photoView, 300, (int) (heightRatio * 300), 1);
                    }
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Assets with a user open the pager viewer with a one-item model; all
                            // other assets open the asset detail page along with the grid's
                            // keyword.
                            if (asset.user != null) {
                                int userid = asset.user.id;
                                ImageInfoModel model = new ImageInfoModel();
                                ArrayList<CircleCommentContentData> list = new ArrayList<>();
                                // Maps the owner's id to the user object; the model carries this
                                // map and the one-entry image data list.
                                HashMap maps = new HashMap<>();
                                model.setDatas(list);
                                model.setUsers(maps);
                                model.setSourceType(0);
                                for (int i = 0; i < 1; i++) {
                                    if (!TextUtils.isEmpty(userid + "") && asset.user != null) {
                                        maps.put(Long.parseLong(userid + ""), asset.user);
                                    }
                                    CircleCommentContentData datas = new CircleCommentContentData();
                                    datas.height = asset.getImageInfo().height;
                                    datas.width = asset.getImageInfo().width;
                                    // Long.parseLong throws NumberFormatException if the asset id
                                    // is not numeric.
                                    datas.id = Long.parseLong(asset.getAssetID());
                                    datas.url = asset.getImageInfo().smallURL;
                                    datas.userId = userid;
                                    list.add(datas);
                                }
                                Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
                                intent.putExtra("DATAINFO", model);
                                // Position 0 selects the only entry in the list.
                                intent.putExtra("postion", 0);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, MWTAssetActivity.class);
                                intent.putExtra("ARG_ASSETID", asset.getAssetID());
                                intent.putExtra("ACTIVITYSOURCE", 1);
                                intent.putExtra("ARG_PARAM_TYPE", 1);
                                intent.putExtra("searchKey",searchName);
                                // Passes the image height and width along with the asset id and
                                // the source and type flags.
                                intent.putExtra("IMAGEINFO", new CircleCommentContentData(asset.getImageInfo().height, asset.getImageInfo().width));
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Without image info, the recycled cell is cleared of the previous asset's
                    // image and click handler.
                    photoView.setOnClickListener(null);
                    photoView.setImageDrawable(null);
                }
            }
            return photoView;
        }
    }

    class Holder {
        ImageView iv_image;
    }
}
