/*
 * Shows one page of gifts in a grid and lets the user choose a single gift across all pages. The
 * host passes in this page's gifts and the full gift list as serializable arguments. Each cell
 * shows the gift image and its qjMoney value, with a checkbox bound to isChoose. Tapping a cell
 * clears isChoose on every gift in the full list, marks the tapped gift and stores its id in
 * SendPresentActivity.CHOOSEID. When the page becomes visible again it redraws, so the grid
 * reflects choices made on other pages.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.Present;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PresentFragment extends Fragment {
    public final static String LISTDATA="PresentFragment.LISTDATA";
    public final static String ALLDATA="PresentFragment.ALLDATA";
    private List<Present> list;
    private Context mContext;
    private  GridView gridView;
    private gridAdapter adapter;
    private  List<Present> alllist;
    private  int width;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();

        View view=View.inflate(mContext, R.layout.presentfragmentlayout,null);
        getBundel();
         // The first element returned by getDisplayWidth is taken as the screen width for sizing
         // the cells.
         width= SystemUtils.getDisplayWidth(mContext)[0];
        initView(view);
        return view;
    }
    private void getBundel() {
        Bundle bundle=getArguments();
        // Both keys must be present in the arguments; a fragment created without arguments fails
        // here on a null bundle.
        this.list= (List<Present>) bundle.getSerializable(LISTDATA);
        this.alllist=(List<Present>) bundle.getSerializable(ALLDATA);
    }

    private void initView(View view) {
        gridView=(GridView)view.findViewById(R.id.gv_gridview);
        adapter=new gridAdapter();
        gridView.setAdapter(adapter);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws only once the view exists, because this hint can arrive before onCreateView.
        if (isVisibleToUser){
            if (gridView!=null&&adapter!=null){
              adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the flag on the whole list, not just this page, so at most one gift stays chosen
     * across all pages.
     */
    private void setChoose(){
        for (int k=0;k<alllist.size();k++){
            Present item=alllist.get(k);
            item.isChoose=false;
        }
    }
    /**
     * Each cell side is a fifth of the screen width minus 3dp. For example, with width 1080 and
     * dip2px(3) returning 9, the result is 216 - 9 = 207.
     */
    private  int setDp(){
        int dp=((width/5)- SystemUtils.dip2px(mContext,3));
        return  dp;
    }
    class gridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count=0;
            if (list!=null){
                count=list.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // getView reads list directly instead of going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final  PresentHolder holder;
            // Recycled cells reuse the holder stored in their tag; a holder is built only when a
            // new view is inflated.
            if (convertView==null){
                holder=new PresentHolder();
                convertView=View.inflate(mContext,R.layout.sendpresentfragmentitem,null);
                holder.checkbox1=(CheckBox)convertView.findViewById(R.id.checkbox1);
                holder.rl_1=(RelativeLayout)convertView.findViewById(R.id.rl_1);
                holder.iv_pre1=(ImageView)convertView.findViewById(R.id.iv_pre1);
                holder.tv_count1=(TextView)convertView.findViewById(R.id.tv_count1);
                holder.ll_lay=(LinearLayout)convertView.findViewById(R.id.ll_lay);
                convertView.setTag(holder);
            }else{
                holder=(PresentHolder)convertView.getTag();
            }

            // The size is set again on every bind, so recycled cells always get the current square
            // size.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(setDp(),setDp());
            holder.rl_1.setLayoutParams(layoutParams);

            final  Present item=list.get(position);
            // RGB_565 stores each pixel in two bytes without alpha, half the memory of ARGB_8888.
            Picasso.with(mContext).load(item.bgPic).config(Bitmap.Config.RGB_565).into(holder.iv_pre1);
            holder.tv_count1.setText(""+item.qjMoney);
            holder.checkbox1.setChecked(item.isChoose);
            // A new listener is made on each bind so that it captures the gift now shown in this
            // cell.
            holder.ll_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoose();
                    holder.checkbox1.setChecked(!holder.checkbox1.isSelected());
                    // setChoose has already cleared this flag, so toggling always makes it true;
                    // tapping an already chosen gift keeps it chosen.
                    item.isChoose=!item.isChoose;
                    // The activity's send button reads this static id to find the chosen gift.
                    SendPresentActivity.CHOOSEID=item.id;
                    // Rebinding every cell redraws each checkbox from isChoose.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    class PresentHolder{
        CheckBox checkbox1;
        RelativeLayout rl_1;
        ImageView iv_pre1;
        TextView tv_count1;
        LinearLayout ll_lay;
    }
}
