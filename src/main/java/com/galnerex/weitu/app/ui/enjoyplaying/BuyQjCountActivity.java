/*
 * Screen for buying community coins: shows the current user's avatar and nickname, the account
 * balance, and a list of purchase packages fetched from CircleManager. The balance is requested in
 * onCreate, again in each onResume, and after every successful payment. The package list is
 * requested once, and an adapter is created when it arrives. Each row's price button starts an
 * ALPayGalnerexCount payment for that package's id. Cached results and failures are ignored, so
 * the views keep whatever they showed before.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.AccountResult;
import com.galnerex.weitu.app.protocol.ComboListData;
import com.galnerex.weitu.app.protocol.ComboListResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.QJAliPay.ALPayGalnerexCount;
import com.galnerex.weitu.app.ui.QJAliPay.WeituPay;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;

import java.util.ArrayList;

/**
 * 充值图趣币
 */
public class BuyQjCountActivity extends MWTBase2Activity {
	/**
	 * Snapshot of the user taken in onCreate; when it is null, the avatar and nickname are left
	 * unset.
	 */
	private UserInfoData userInfoData;
	private ImageView iv_buyavatar;
	private TextView tv_buyusername;// 昵称
	private TextView tv_bugcount;// 账户余额
	private ListView lv_buyqjlist;// 订单
	private Context mCotext;
	/**
	 * Null until the package request succeeds, so the adapter reports 0 rows until then; replaced
	 * as a whole on each successful fetch.
	 */
	private ArrayList<ComboListData> beanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCotext = this;
		setContentView(R.layout.buyqjcountactivity);
		setTitleText("购买图趣社区币");
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		initView();
		// Avatar is requested at 80dp square, converted to pixels for this device.
		if (userInfoData != null) {
			ImageLoaderManager.getImageLoaderManager(mCotext)
					.setDisplayImageSmall(
							userInfoData.avatar,
							iv_buyavatar,
							SystemUtils.dip2px(mCotext, 80),
							SystemUtils.dip2px(mCotext, 80),
							0);
			tv_buyusername.setText(userInfoData.nickName);
		}
		initHeadData();
		addListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// tv_bugcount is non-null only after initView has run in onCreate, so this guard holds the
		// request until the views exist.
		if (tv_bugcount != null) {
			initHeadData();
		}
	}

	private void initView() {
		iv_buyavatar = (ImageView) findViewById(R.id.iv_buyavatar);
		tv_bugcount = (TextView) findViewById(R.id.tv_bugcount);
		tv_buyusername = (TextView) findViewById(R.id.tv_buyusername);
		lv_buyqjlist = (ListView) findViewById(R.id.lv_buyqjlist);
	}

	/**
	 * Builds a two-colour line, a grey label followed by the available balance in orange, both at
	 * size 14, and writes it into tv_bugcount. Appending "" turns the balance into text as it
	 * stands.
	 */
	private void initHeadData() {
		CircleManager.getInstall(mCotext).getAccount(
				new OnAsyncResultListener<AccountResult>() {

					@Override
					public void onSuccess(AccountResult obj) {
						if (obj != null) {
							if (obj.data != null) {
								TextParser textParser = new TextParser();
								textParser.append("账户余额: ", 14,
										Color.parseColor("#999999"));
								textParser.append(obj.data.availBalance + "", 14,
										Color.parseColor("#e25620"));
								textParser.parse(tv_bugcount);
							}
						}
					}

					@Override
					public void onCache(int dataId, AccountResult obj) {

					}

					@Override
					public void onFailure(int errorNum, String errorMess) {

					}
				});
	}

	/**
	 * Installs a new BuyAdapter on each successful response instead of notifying an existing one;
	 * the adapter reads beanList directly.
	 */
	private void addListData() {
		CircleManager.getInstall(mCotext).getComboList(
				new OnAsyncResultListener<ComboListResult>() {

					@Override
					public void onSuccess(ComboListResult obj) {
						if (obj != null) {
							if (obj.data != null) {
								beanList = obj.data;
								lv_buyqjlist.setAdapter(new BuyAdapter());
							}
						}
					}

					@Override
					public void onCache(int dataId, ComboListResult obj) {

					}

					@Override
					public void onFailure(int errorNum, String errorMess) {

					}
				});

	}

	/**
	 * Row count follows beanList. getItem and getItemId return null and 0, so anything that relies
	 * on them gets no package data.
	 */
	class BuyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (beanList != null) {
				return beanList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BuyHolder holder;
			// View holder pattern: the two TextViews are looked up once per inflated row and
			// reused through the tag on recycled rows.
			if (convertView == null) {
				holder = new BuyHolder();
				convertView = View.inflate(mCotext,
						R.layout.buycountlistitem,
						null);
				holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (BuyHolder) convertView.getTag();
			}
			if (beanList.get(position) != null) {
				final ComboListData data = beanList.get(position);
				holder.tv_count.setText(data.qjMoney + "");
				holder.tv_buy.setText("¥ " + data.price);
				// The listener is replaced on every bind, so a recycled row pays for the package
				// it currently shows. The final local captures that package for the click.
				holder.tv_buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ALPayGalnerexCount alPayGalnerexCount = new ALPayGalnerexCount(
								BuyQjCountActivity.this,
								new WeituPay.PaySucceedCallback() {

									@Override
									public void paySucceed() {
										// Refreshes the displayed balance after a payment reports
										// success.
										initHeadData();
									}

								});
						alPayGalnerexCount.pay(data.id);
					}
				});
			}
			return convertView;
		}

	}

	class BuyHolder {
		TextView tv_buy, tv_count;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
