// Stand-in for com.xinlan.imageeditlibrary.editimage.EditImageActivity (image-edit library, not
// served): shows the picture from the "file_path" extra; on save writes it to the "extra_output"
// extra's file and returns RESULT_OK with that path, cancel returns RESULT_CANCELED. Screen built
// in code.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EditImageActivity extends Activity {

	private static final String FILE_PATH = "file_path";
	private static final String EXTRA_OUTPUT = "extra_output";
	private static final int MAX_SIDE = 2048;

	/** Set by the app when the upload flow started from its own picture screen. */
	public static boolean ISFROMMYOPENPIC = false;

	private Bitmap mBitmap;
	private ImageView mImage;
	private String mOutput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(FILE_PATH);
		mOutput = getIntent().getStringExtra(EXTRA_OUTPUT);
		mBitmap = path == null ? null : decode(path);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mImage = new ImageView(this);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImage.setImageBitmap(mBitmap);
		root.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		if (mBitmap == null) {
			Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
		}
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void save() {
		if (mBitmap == null || mOutput == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (!mOutput.equals(getIntent().getStringExtra(FILE_PATH))) {
			OutputStream os = null;
			try {
				os = new FileOutputStream(mOutput);
				Bitmap.CompressFormat format = mOutput.toLowerCase().endsWith(".png")
						? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
				mBitmap.compress(format, 95, os);
			} catch (IOException e) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_OUTPUT, mOutput);
		setResult(RESULT_OK, result);
		finish();
	}
}
