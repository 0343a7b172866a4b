package com.galnerex.galnerex.tuqu.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.ui.circle.IndexFragment;
import com.galnerex.galnerex.tuqu.ui.circle.NewPicCicleIndexFragment;
import com.galnerex.weitu.app.ui.event.FragmentEvent;
import com.galnerex.weitu.app.ui.found.FoundIndexfragment;
import com.galnerex.weitu.app.ui.found.NewWeituFoundFragment;
import com.galnerex.weitu.app.ui.home.HomeFragmentView;
import com.galnerex.weitu.app.ui.home.NewQJPicHomeFragment;
import com.galnerex.weitu.app.ui.home.NewTouTiaoHome;
import com.galnerex.weitu.app.ui.settings.MWTSettingsActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.ui.user.UserMeFragment;
import com.galnerex.weitu.app.ui.user.WeiTuLogIn_Fragment;
import com.zalmevik.ui.ConversationListFragment;

/**
 * 主界面：底部标签切换各个顶层页面。首个标签由MQJMainActivity的tabNubmer决定，
 * 登录成功（LOGINHOME，FOUND=1时进入发现）和上传成功（SETONEPAGE）时切回对应标签；退出登录（USERLOGOUT）时重建“我”。
 * 后四个标签是没有别的宿主的顶层页面：消息、头条、图片首页、发现精选。
 */
public class MQJMainFragment extends Fragment {

	public static final int TAB_HOME = 0;
	public static final int TAB_FOUND = 1;
	public static final int TAB_CIRCLE = 2;
	public static final int TAB_PICTURE = 3;
	public static final int TAB_FEED = 4;
	public static final int TAB_EVENT = 5;
	public static final int TAB_ME = 6;
	public static final int TAB_MESSAGE = 7;
	public static final int TAB_HEADLINES = 8;
	public static final int TAB_PIC_HOME = 9;
	public static final int TAB_EXPLORE = 10;

	private static final int[] TITLES = {R.string.main_tab_home, R.string.main_tab_found, R.string.main_tab_circle,
			R.string.main_tab_picture, R.string.main_tab_feed, R.string.main_tab_event, R.string.main_tab_me,
			R.string.main_tab_message, R.string.main_tab_headlines, R.string.main_tab_pic_home, R.string.main_tab_explore};

	private final Fragment[] mPages = new Fragment[TITLES.length];
	private TextView[] mTabs;
	private int mCurrent = -1;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WeiTuLogIn_Fragment.LOGINHOME.equals(intent.getAction())) {
				select(intent.getIntExtra("FOUND", 0) == 1 ? TAB_FOUND : TAB_HOME);
			} else if (UpLoadPictureActivity.SETONEPAGE.equals(intent.getAction())) {
				select(TAB_HOME);
			} else if (mPages[TAB_ME] != null) {
				// USERLOGOUT: the Me page is made again, for nobody, when it is next shown
				getChildFragmentManager().beginTransaction().remove(mPages[TAB_ME]).commitAllowingStateLoss();
				mPages[TAB_ME] = null;
				if (mCurrent == TAB_ME) {
					mCurrent = -1;
					select(TAB_ME);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mqj_main, container, false);
		LinearLayout bar = (LinearLayout) view.findViewById(R.id.main_tab_bar);
		mTabs = new TextView[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			final int index = i;
			TextView tab = (TextView) inflater.inflate(R.layout.item_main_tab, bar, false);
			tab.setText(TITLES[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			bar.addView(tab);
			mTabs[i] = tab;
		}
		int first = getActivity() instanceof MQJMainActivity ? ((MQJMainActivity) getActivity()).getTabNumber() : TAB_HOME;
		select(first >= 0 && first < TITLES.length ? first : TAB_HOME);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter(WeiTuLogIn_Fragment.LOGINHOME);
		filter.addAction(UpLoadPictureActivity.SETONEPAGE);
		filter.addAction(MWTSettingsActivity.USERLOGOUT);
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	/** 显示第index个页面，页面在第一次显示时创建 */
	public void select(int index) {
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (mCurrent >= 0 && mPages[mCurrent] != null) {
			ft.hide(mPages[mCurrent]);
		}
		if (mPages[index] == null) {
			mPages[index] = createPage(index);
			ft.add(R.id.main_tab_content, mPages[index]);
		} else {
			ft.show(mPages[index]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
		mCurrent = index;
	}

	public int getCurrentTab() {
		return mCurrent;
	}

	private Fragment createPage(int index) {
		switch (index) {
			case TAB_FOUND:
				return new FoundIndexfragment();
			case TAB_CIRCLE:
				return new IndexFragment();
			case TAB_PICTURE:
				return new NewPicCicleIndexFragment();
			case TAB_FEED:
				return new HomeFragmentView();
			case TAB_EVENT:
				return new FragmentEvent();
			case TAB_ME:
				return new UserMeFragment();
			case TAB_MESSAGE:
				return new ConversationListFragment();
			case TAB_HEADLINES:
				return new NewTouTiaoHome();
			case TAB_PIC_HOME:
				return new NewQJPicHomeFragment();
			case TAB_EXPLORE:
				return new NewWeituFoundFragment();
			default:
				return new NewMQHomeFragment();
		}
	}
}
