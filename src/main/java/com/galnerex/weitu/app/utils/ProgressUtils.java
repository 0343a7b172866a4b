package com.galnerex.weitu.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short message dialog that closes itself, such as the "press back again to exit" prompt.
 */
public class ProgressUtils {

	private static Dialog mDialog;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Shows msg for the given number of seconds. */
	public static void showDialog(Context context, String msg, float seconds) {
		dismiss();
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(14);
		text.setGravity(Gravity.CENTER);
		int pad = SystemUtils.dip2px(context, 12);
		text.setPadding(pad * 2, pad, pad * 2, pad);
		text.setBackgroundColor(0xcc000000);

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(text);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		dialog.setCanceledOnTouchOutside(true);
		mDialog = dialog;
		dialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialog == dialog) {
					dismiss();
				}
			}
		}, (long) (seconds * 1000));
	}

	/** Passes the key events of the dialog on screen to the listener. */
	public static void onKeyListener(DialogInterface.OnKeyListener listener) {
		if (mDialog != null) {
			mDialog.setOnKeyListener(listener);
		}
	}

	private static void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (RuntimeException e) {
				// the window of the dialog is already gone
			}
			mDialog = null;
		}
	}
}
