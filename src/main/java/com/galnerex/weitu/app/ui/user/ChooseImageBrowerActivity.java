package com.galnerex.weitu.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;

import java.io.File;

/**
 * Browses the picked pictures from the one at "ID"; one may be dropped. The upload screen
 * finishes when it starts this one, so leaving starts it again with the extras it passed.
 */
public class ChooseImageBrowerActivity extends MWTBase2Activity {

	public static final String CATEGORY = "CATEGORY";

	private ViewPager mPager;
	private PagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_image_browse);
		setRightText(getString(R.string.screens3_delete));
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = mPager.getCurrentItem();
				if (index < Bimp.tempSelectBitmap.size()) {
					Bimp.tempSelectBitmap.remove(index);
				}
				if (Bimp.tempSelectBitmap.isEmpty()) {
					back();
					return;
				}
				mAdapter.notifyDataSetChanged();
				updateTitle();
			}
		});
		mPager = (ViewPager) findViewById(R.id.screens3_browse_pager);
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ChooseImageBrowerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Glide.with(ChooseImageBrowerActivity.this).load(new File(Bimp.tempSelectBitmap.get(position).imagePath))
						.into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		updateTitle();
	}

	private void updateTitle() {
		setTitleText((mPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void back() {
		Intent intent = new Intent(this, UpLoadPictureActivity.class);
		intent.putExtra("uponly", getIntent().getBooleanExtra("uponly", false));
		intent.putExtra("com.galnerex.eventtitle", getIntent().getStringExtra("com.galnerex.eventtitle"));
		intent.putExtra("TOPICID", getIntent().getStringExtra("TOPICID"));
		intent.putExtra("pictittle", getIntent().getStringExtra("pictittle"));
		intent.putExtra(CATEGORY, getIntent().getSerializableExtra(CATEGORY));
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
