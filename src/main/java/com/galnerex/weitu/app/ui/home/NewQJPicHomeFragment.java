/*
 * Shows a two-column staggered grid in a BaseRecycleView inside a SwipeRefreshLayout, filled by
 * the inner MyAdapter with twenty placeholder strings. onCreateView finds the views, builds the
 * adapter, and then initRecycle attaches the layout manager, the load-more listener and the
 * adapter. MyAdapter picks a holder class by view type. For the special holder, it shows an
 * auto-sliding pager at position 0 and a numbered label at every other position. onLoadMore and
 * loadData have empty bodies, so only the placeholders are ever shown.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.BaseRecycleView;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 首页的图片首页
 */
public class NewQJPicHomeFragment extends Fragment implements BaseRecycleView.LoadMoreListener {

    private SwipeRefreshLayout swipe_layout;
    private BaseRecycleView rc_RecycleView;
    private Context mContext;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = View.inflate(mContext, R.layout.newqjpichomelayout, null);
        initView(view);
        // Must follow initView: MyAdapter's constructor calls rc_RecycleView.setSpecialItem, and
        // before initView that field is still null.
        adapter = new MyAdapter(mContext);
        initRecycle();
        return view;
    }

    private void initView(View view) {
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        rc_RecycleView = (BaseRecycleView) view.findViewById(R.id.rc_RecycleView);
    }

    /**
     * 初始化Recycle
     */
    private void initRecycle() {
        // Two columns laid out vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rc_RecycleView.switchLayoutManager(staggeredGridLayoutManager);
        // Registers this fragment, so onLoadMore below is the callback BaseRecycleView receives
        // for loading more.
        rc_RecycleView.setLoadMoreListener(this);
        rc_RecycleView.setAdapter(adapter);
    }


    /**
     * Empty, so a load-more request adds no items and datas stays at twenty entries.
     */
    @Override
    public void onLoadMore() {

    }

    public void loadData() {

    }


    /**
     * The holder fields keep the most recently created or bound holder of each kind and are
     * overwritten on every call.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<String> datas;
        private BaseRecycleView.OnItemTouchListener mListener;
        private Context mContext;
        private LinearViewHolder lholder;
        private GridViewHolder gholder;
        private StaggeredViewHolder sholder;
        private SpecialViewHolder specialHolder;

        public MyAdapter(Context context) {
            datas = new ArrayList<>();
            mContext = context;
            // Twenty entries, pp0 to pp19, make getItemCount return 20; binding uses only their
            // positions, never the strings.
            for (int i = 0; i < 20; i++) {
                datas.add("pp" + i);
            }
            List<Integer> list = new ArrayList<>();
            // Positions 0 to 4 are handed to rc_RecycleView as special items.
            for (int i = 0; i < 5; i++) {
                list.add(i);
            }
            rc_RecycleView.setSpecialItem(list);
        }

        /**
         * Each holder passes mListener to BaseViewHolder when it is constructed, so a listener set
         * later reaches only holders created afterwards.
         */
        public void setListener(BaseRecycleView.OnItemTouchListener listener) {
            this.mListener = listener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * MyAdapter does not override getItemViewType, so the types arriving here are decided
         * outside this class.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 0, 1 and 2 inflate homepic_item, and every other type inflates
            // homepic_type1.
            if (viewType == 0) {
                lholder = new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.homepic_item, parent, false));
                return lholder;
            } else if (viewType == 1) {
                gholder = new GridViewHolder(LayoutInflater.from(mContext).inflate(R.layout.homepic_item, parent, false));
                return gholder;
            } else if (viewType == 2) {
                sholder = new StaggeredViewHolder(LayoutInflater.from(mContext).inflate(R.layout.homepic_item, parent, false));
                return sholder;
            } else {
                specialHolder = new SpecialViewHolder(LayoutInflater.from(mContext).inflate(R.layout.homepic_type1, parent, false));
                return specialHolder;

            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The plain holders only record the bound position; no data is written into their
            // layout.
            if (holder instanceof LinearViewHolder) {
                lholder = (LinearViewHolder) holder;
                lholder.position = position;
            } else if (holder instanceof GridViewHolder) {
                gholder = (GridViewHolder) holder;
                gholder.position = position;
            } else if (holder instanceof StaggeredViewHolder) {
                sholder = (StaggeredViewHolder) holder;
                sholder.position = position;
            } else if (holder instanceof SpecialViewHolder) {
                specialHolder = (SpecialViewHolder) holder;
                // Logs each special bind at error level under the tag pic.
                Log.e("pic", position + "");
                // Position 0 shows the pager and hides rl_type; any other position does the
                // reverse and writes its number into tv_picname, so position 3 shows "3".
                if (position == 0) {
                    specialHolder.vp_autoSlideviewpager.setVisibility(View.VISIBLE);
                    specialHolder.rl_type.setVisibility(View.GONE);
                } else {
                    specialHolder.vp_autoSlideviewpager.setVisibility(View.GONE);
                    specialHolder.rl_type.setVisibility(View.VISIBLE);
                    specialHolder.tv_picname.setText(position + "");
                }
            }
        }


        /**
         * The three plain holder classes add nothing to BaseViewHolder; they differ only by class,
         * so onBindViewHolder can tell them apart with instanceof.
         */
        private class StaggeredViewHolder extends BaseRecycleView.BaseViewHolder {

            public StaggeredViewHolder(View itemView) {
                super(itemView, mListener);
            }

        }

        private class GridViewHolder extends BaseRecycleView.BaseViewHolder {

            public GridViewHolder(View itemView) {
                super(itemView, mListener);
            }

        }

        private class LinearViewHolder extends BaseRecycleView.BaseViewHolder {

            public LinearViewHolder(View itemView) {
                super(itemView, mListener);
            }
        }

        /**
         * Looks up the child views of homepic_type1 once; onBindViewHolder sets only the pager,
         * rl_type and tv_picname.
         */
        private class SpecialViewHolder extends BaseRecycleView.BaseViewHolder {
            private TextView tv_picname;
            private MWTAutoSlidingPagerView vp_autoSlideviewpager;
            private RelativeLayout rl_type;
            private LinearLayout ll_type1;
            private LinearLayout ll_type2;
            private ImageView iv_1_1;
            private ImageView iv_1_2;
            private ImageView iv_1_3;
            private ImageView iv_1_4;
            private ImageView iv_1_5;
            private ImageView iv_2_1;
            private ImageView iv_2_2;
            private ImageView iv_2_3;
            private ImageView iv_2_4;
            private ImageView iv_2_5;
            private ImageView iv_2_6;


            public SpecialViewHolder(View itemView) {
                super(itemView, mListener);
                tv_picname = (TextView) itemView.findViewById(R.id.tv_picname);
                vp_autoSlideviewpager = (MWTAutoSlidingPagerView) itemView.findViewById(R.id.vp_autoSlideviewpager);
                rl_type = (RelativeLayout) itemView.findViewById(R.id.rl_type);
                ll_type1 = (LinearLayout) itemView.findViewById(R.id.ll_type1);
                ll_type2 = (LinearLayout) itemView.findViewById(R.id.ll_type2);
                iv_1_1 = (ImageView) itemView.findViewById(R.id.iv_1_1);
                iv_1_2 = (ImageView) itemView.findViewById(R.id.iv_1_2);
                iv_1_3 = (ImageView) itemView.findViewById(R.id.iv_1_3);
                iv_1_4 = (ImageView) itemView.findViewById(R.id.iv_1_4);
                iv_1_5 = (ImageView) itemView.findViewById(R.id.iv_1_5);
                iv_2_1 = (ImageView) itemView.findViewById(R.id.iv_2_1);
                iv_2_2 = (ImageView) itemView.findViewById(R.id.iv_2_2);
                iv_2_3 = (ImageView) itemView.findViewById(R.id.iv_2_3);
                iv_2_4 = (ImageView) itemView.findViewById(R.id.iv_2_4);
                iv_2_5 = (ImageView) itemView.findViewById(R.id.iv_2_5);
                iv_2_6 = (ImageView) itemView.findViewById(R.id.iv_2_6);
            }
        }

    }
}
