package com.galnerex.weitu.app.ui.found;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through. Extras: image_urls, captions (one per picture),
 * image_index, and image, the tapped picture, which is shown first when it is in the list.
 * A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends Activity {

	private ArrayList<String> mUrls;
	private ArrayList<String> mCaptions;
	private TextView mCaptionText;
	private TextView mIndexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager_mwt);
		mUrls = getIntent().getStringArrayListExtra("image_urls");
		mCaptions = getIntent().getStringArrayListExtra("captions");
		String image = getIntent().getStringExtra("image");
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		if (image != null) {
			int at = mUrls.indexOf(image);
			if (at >= 0) {
				index = at;
			} else if (mUrls.isEmpty()) {
				mUrls.add(image);
			}
		}
		mCaptionText = (TextView) findViewById(R.id.image_pager_caption);
		mIndexText = (TextView) findViewById(R.id.image_pager_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int width = SystemUtils.getDisplayWidth(ImagePagerActivity.this)[0];
				ImageLoaderManager.getImageLoaderManager(ImagePagerActivity.this)
						.setDisplayImageSmall(mUrls.get(position), imageView, width, width, ImageLoaderManager.PICTURE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		if (index >= 0 && index < mUrls.size()) {
			pager.setCurrentItem(index, false);
		} else {
			index = 0;
		}
		showPage(index);
	}

	private void showPage(int position) {
		mIndexText.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
		String caption = mCaptions != null && position < mCaptions.size() ? mCaptions.get(position) : null;
		mCaptionText.setText(caption == null ? "" : caption);
	}
}
