// Stand-in for org.lcsky.SVProgressHUD (not served): one overlay at a time on the activity's
// window, a dark box with the message (and a spinner when shown with an indicator). It stays
// until dismiss, or is removed after the given time when shown without an indicator.
package org.lcsky;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static FrameLayout sOverlay;
	// counts shows and dismisses, so that a show still waiting for its window is dropped by a later dismiss
	private static volatile int sSerial;

	private static final Runnable sHide = new Runnable() {
		@Override
		public void run() {
			remove();
		}
	};

	/** Shows the message with a spinner until dismiss; maskType true also blocks touches below. */
	public static void showInView(Context context, String message, boolean maskType) {
		show(context, message, true, maskType, 0);
	}

	/** Shows the message alone and removes it after the given seconds. */
	public static void showInViewWithoutIndicator(Context context, String message, float seconds) {
		show(context, message, false, false, (long) (seconds * 1000));
	}

	public static void dismiss(Context context) {
		sSerial++;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			remove();
		} else {
			sHandler.post(sHide);
		}
	}

	private static void show(final Context context, final String message, final boolean indicator,
			final boolean mask, final long millis) {
		final Activity activity = findActivity(context);
		if (activity == null) {
			return;
		}
		final int serial = ++sSerial;
		Runnable add = new Runnable() {
			@Override
			public void run() {
				if (serial != sSerial) {
					return;
				}
				remove();
				if (activity.isFinishing() || activity.getWindow() == null) {
					return;
				}
				View decor = activity.getWindow().getDecorView();
				if (!(decor instanceof ViewGroup)) {
					return;
				}
				sOverlay = build(activity, message, indicator, mask);
				((ViewGroup) decor).addView(sOverlay, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (millis > 0) {
					sHandler.postDelayed(sHide, millis);
				}
			}
		};
		sHandler.removeCallbacks(sHide);
		if (Looper.myLooper() == Looper.getMainLooper() && activity.getWindow() != null
				&& activity.getWindow().peekDecorView() != null) {
			add.run();
		} else {
			sHandler.post(add);
		}
	}

	private static FrameLayout build(Context context, String message, boolean indicator, boolean mask) {
		float dp = context.getResources().getDisplayMetrics().density;
		FrameLayout overlay = new FrameLayout(context);
		overlay.setClickable(mask);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = (int) (16 * dp);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * dp);
		box.setBackground(bg);
		if (indicator) {
			box.addView(new ProgressBar(context));
		}
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setText(message);
		box.addView(text);
		overlay.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return overlay;
	}

	private static void remove() {
		sHandler.removeCallbacks(sHide);
		if (sOverlay != null) {
			ViewGroup parent = (ViewGroup) sOverlay.getParent();
			if (parent != null) {
				parent.removeView(sOverlay);
			}
			sOverlay = null;
		}
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
