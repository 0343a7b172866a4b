// Stand-in for ...commonnavigator.indicators.BezierPagerIndicator (magicindicator, not served): two
// dots under the titles joined by a bezier neck; while the pager scrolls, the leading dot runs
// ahead to the next title and the trailing one follows.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class BezierPagerIndicator extends View implements IPagerIndicator {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private List<Rect> mBounds = new ArrayList<Rect>();
	private Integer[] mColors = { Color.RED };
	private final float mMaxRadius;
	private final float mMinRadius;
	private float mLeftX, mLeftR, mRightX, mRightR;

	public BezierPagerIndicator(Context context) {
		super(context);
		float dp = context.getResources().getDisplayMetrics().density;
		mMaxRadius = 3.5f * dp;
		mMinRadius = 2f * dp;
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** One colour per page, or one for all; mixed while moving between pages. */
	public void setColors(Integer... colors) {
		mColors = colors;
		invalidate();
	}

	@Override
	public void onPositionDataProvide(List<Rect> titleBounds) {
		mBounds = titleBounds;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mBounds.isEmpty()) {
			return;
		}
		Rect cur = mBounds.get(Math.min(position, mBounds.size() - 1));
		Rect next = mBounds.get(Math.min(position + 1, mBounds.size() - 1));
		float from = cur.exactCenterX();
		float to = next.exactCenterX();
		// the leading dot moves fast first, the trailing one catches up later
		float lead = (float) Math.sin(positionOffset * Math.PI / 2);
		float trail = 1 - (float) Math.cos(positionOffset * Math.PI / 2);
		mRightX = from + (to - from) * lead;
		mLeftX = from + (to - from) * trail;
		mRightR = mMaxRadius + (mMinRadius - mMaxRadius) * trail;
		mLeftR = mMinRadius + (mMaxRadius - mMinRadius) * lead;
		mPaint.setColor(mix(colorAt(position), colorAt(position + 1), positionOffset));
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int colorAt(int position) {
		return mColors.length == 0 ? Color.RED : mColors[position % mColors.length];
	}

	private static int mix(int a, int b, float f) {
		int r = (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f);
		int g = (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f);
		int bl = (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f);
		int al = (int) (Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * f);
		return Color.argb(al, r, g, bl);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBounds.isEmpty()) {
			return;
		}
		float y = getHeight() - mMaxRadius - 2;
		canvas.drawCircle(mLeftX, y, mLeftR, mPaint);
		canvas.drawCircle(mRightX, y, mRightR, mPaint);
		mPath.reset();
		float mid = (mLeftX + mRightX) / 2;
		mPath.moveTo(mRightX, y - mRightR);
		mPath.quadTo(mid, y, mLeftX, y - mLeftR);
		mPath.lineTo(mLeftX, y + mLeftR);
		mPath.quadTo(mid, y, mRightX, y + mRightR);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
