/*
 * A contacts screen with a search header and a four-page ViewPager (contact list, friends,
 * followers, following) under four tabs. Tab clicks and page swipes both go through switchSelect.
 * It loads a page's data the first time that index is chosen, colours the matching tab, and moves
 * the pager. onCreate runs addSearchHeader, initView, addListener, then initData; the listeners
 * and the adapter rely on vp_main and the tab views that initView finds. The add-friend tab shares
 * an invitation built from the current user.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.ui.ContactListFragment;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.settings.AdaterInviteFriend;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 通讯录
 *
 */
public class ContactsActivity extends MWTBase2Activity {
	private RelativeLayout addFriendRL, contactsRL, friendsRL, followerRL,followingRL,rl_contacts_search;
	private ViewPager vp_main;
	private MyAdapter myAdapter;
	private List<Fragment> myFragments;
	
	private FriendsFragment friendsFragment;
	private FollowerFragment followerFragment;
	private FollowingFragment followingFragment;
	private Context mContext;
	
	/**
	 * Index i of myTexts and myLines matches page i of myFragments, because both id arrays list
	 * the tabs in page order.
	 */
	private List<TextView> myTexts,myLines;
	private int[] ids_textview = new int[] { R.id.tv_contacts, R.id.tv_friends,
	        R.id.tv_follower,R.id.tv_following };
	private int[] ids_line = new int[] { R.id.tv_contacts_line, R.id.tv_friends_line,
	        R.id.tv_follower_line,R.id.tv_following_line };
	private String userID="";
	/**
	 * One-shot guards for pages 1 to 3: each flips to true after its first load, so later
	 * selections of that page skip loading.
	 */
	private boolean friendFlag,followerFlag,followingFlag;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, as FollowerFragment and FollowingFragment have no
		// empty constructor: a recreated screen builds its pages again, as on first open.
		super.onCreate(null);
		setContentView(R.layout.activity_contacts);
		mContext=this;
		// getStringExtra returns null when the extra is absent, which replaces the empty default
		// before the value reaches the follower and following fragments.
		userID = getIntent().getStringExtra("userID");
		setTitleText("通讯录");
		addSearchHeader();
		initView();
		addListener();
		initData();
		
		refreshContacts();
	}
	
	private void refreshContacts() {
		MyFriendManager.getInstall().syncFollowingFollower(mContext, null);
	}
	
	private void initView() {
		addFriendRL = (RelativeLayout) findViewById(R.id.addFriendRL);
		contactsRL = (RelativeLayout) findViewById(R.id.contactsRL);
		friendsRL = (RelativeLayout) findViewById(R.id.friendsRL);
		followerRL = (RelativeLayout) findViewById(R.id.followerRL);
		followingRL = (RelativeLayout) findViewById(R.id.followingRL);
		
		myTexts = new ArrayList<TextView>();
		for (int i = 0; i < ids_textview.length; i++) {
			myTexts.add((TextView) findViewById(ids_textview[i]));
		}
		myLines = new ArrayList<TextView>();
		for (int i = 0; i < ids_line.length; i++) {
			myLines.add((TextView) findViewById(ids_line[i]));
		}
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		// A limit far above the four pages keeps every page attached, so swiping never destroys a
		// fragment or its loaded list.
		vp_main.setOffscreenPageLimit(999);
		
	}
	/**
	 * The header is a CommonSearchView added to the container. Taps on the container open
	 * SerachActivity with the "chat" source extra and a fade transition.
	 */
	private void addSearchHeader(){
		rl_contacts_search=(RelativeLayout)findViewById(R.id.rl_contacts_search);
		CommonSearchView commonSearchView=new CommonSearchView(mContext);
    	rl_contacts_search.addView(commonSearchView);
    	commonSearchView.showShow();
    	commonSearchView.setChatBK();
    	commonSearchView.setChatLP(mContext);
    	rl_contacts_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SerachActivity.class);
				intent.putExtra("WeiTuSerachFragmentISFROM", "chat");
				startActivity(intent);
				overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
			}
		});
	}
	
	/**
	 * 点击监听
	 */
	View.OnClickListener MyOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addFriendRL:// 加好友
				// Returns early when SystemUtils.isFastDoubleClick() reports true, so quick
				// repeated taps do not start several shares.
				if (SystemUtils.isFastDoubleClick()) {
	                return;
				}
				share();
				break;
			case R.id.contactsRL:
				switchSelect(0);
				break;
			case R.id.friendsRL://好友
				switchSelect(1);
				break;
			case R.id.followerRL://我的粉丝
				switchSelect(2);
				break;
			case R.id.followingRL://我的关注
				switchSelect(3);
				break;
			
			default:
				break;
			}
		}
	};
	private void addListener() {
		addFriendRL.setOnClickListener(MyOnClick);
		contactsRL.setOnClickListener(MyOnClick);
		friendsRL.setOnClickListener(MyOnClick);
		followerRL.setOnClickListener(MyOnClick);
		followingRL.setOnClickListener(MyOnClick);
		
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {//update选中的page index

            @Override
            public void onPageSelected(int pageindex)
            {
                switchSelect(pageindex);
            }
            
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

        });
	}
	
	
	/**
	 * The list order sets the page indexes used by switchSelect: 0 contact list (with argument
	 * source 1), 1 friends, 2 followers, 3 following.
	 */
	private void initData(){
		myFragments=new ArrayList<Fragment>();
		
		ContactListFragment chatListFragment=new ContactListFragment();
		Bundle args = new Bundle();
		args.putInt("source", 1);
		chatListFragment.setArguments(args);
		myFragments.add(chatListFragment);
		
		friendsFragment = new FriendsFragment();
		myFragments.add(friendsFragment);
		
		followerFragment = new FollowerFragment(mContext,userID,1);
		myFragments.add(followerFragment);
		
		followingFragment = new FollowingFragment(mContext,userID,0);
		myFragments.add(followingFragment);
		
		
		/* 设置adapter */
		myAdapter = new MyAdapter(getFragmentManager());
		vp_main.setAdapter(myAdapter);
	}
	

	
	/**
	 * Example: the first call with 2 runs followerFragment.loadFollowers() and sets followerFlag;
	 * tab 2 turns red with its underline shown, and the other tabs turn black with underlines
	 * gone. Page 0 never triggers a load here.
	 */
	private void switchSelect(int pageindex){
		if(pageindex==1&&friendFlag==false){//好友
			friendsFragment.loadFollowing();
			friendFlag=!friendFlag ;
		}else if(pageindex==2&&followerFlag==false){//粉丝
			followerFragment.loadFollowers();
			followerFlag=!followerFlag;
		}else if(pageindex==3&&followingFlag==false){//关注
			followingFragment.loadFollowing();
			followingFlag=!followingFlag;
		}
		for (int x = 0; x < ids_textview.length; x++) {
            if (x == pageindex) {
                myTexts.get(x).setTextColor(getResources().getColor(R.color.contacts_select_red));
                myLines.get(x).setVisibility(View.VISIBLE);
            } else {
                myTexts.get(x).setTextColor(Color.BLACK);
                myLines.get(x).setVisibility(View.GONE);
            }
            // When the call comes from onPageSelected, the pager is already on this page, so
            // setting it again leaves it in place.
            vp_main.setCurrentItem(pageindex);
        }
	}
	
	/**
	 * Hands the ViewPager the prebuilt fragments by position. FragmentPagerAdapter calls getItem
	 * only when the FragmentManager holds no fragment for that position.
	 */
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return myFragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return myFragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
	}
    
    private UmengShareUtils umengShareUtils;
    private void share() {
		// Stops when TiplandingDialogUtil.pleaseLoad returns true, so no share starts.
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能")) {
			return;
		}
		
		umengShareUtils = UmengShareUtils.getInstall(this);
		UserInfoData d = MWTUserManager.getInstance().getmCurrentUser();
		// Defaults hold when there is no current user: id 0 and an empty avatar.
		int id = 0;
		String avatar = "";
		if (d != null) {
			//填充自己的ID
			id = d.id;
			if (!TextUtils.isEmpty(d.avatar)) {
				avatar = d.avatar;
			}
		}
		String inviteUrl=AdaterInviteFriend.inviteCircleFriend;
		
		// With id 1234 the message reads "我在里面的ID：1234，搜索关注我，一起玩吧～".
		String content="我在里面的ID："+id+"，搜索关注我，一起玩吧～";
		umengShareUtils.inviteFriends("图趣社区app邀请好友", inviteUrl,content, avatar, "http://app.sharelink.example");
		
		
	}
	
}
