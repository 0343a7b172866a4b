// Stand-in for com.atermenji.android.iconicdroid.IconicFontDrawable (not served): a drawable
// that paints one icon character, centred and scaled to its bounds, in the icon colour.
package com.atermenji.android.iconicdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;

public class IconicFontDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();
	private String mText = "";
	private int mIntrinsicWidth = -1;
	private int mIntrinsicHeight = -1;

	public IconicFontDrawable(Context context) {
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setIcon(FontAwesomeIcon icon) {
		mText = String.valueOf(icon.getIconUtfValue());
		invalidateSelf();
	}

	public void setIconColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	public void setIntrinsicWidth(int width) {
		mIntrinsicWidth = width;
	}

	public void setIntrinsicHeight(int height) {
		mIntrinsicHeight = height;
	}

	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		mPaint.setTextSize(Math.min(b.width(), b.height()));
		mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		canvas.drawText(mText, b.exactCenterX(), b.exactCenterY() - mTextBounds.exactCenterY(), mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
