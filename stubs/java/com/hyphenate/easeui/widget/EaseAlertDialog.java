// Stand-in for the EaseUI kit's EaseAlertDialog: a message with OK (and Cancel) that reports the choice.
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseAlertDialog extends Dialog {

	public interface AlertDialogUser {
		void onResult(boolean confirmed, Bundle bundle);
	}

	public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user,
			boolean showCancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			root.addView(titleView);
		}
		if (msg != null) {
			TextView msgView = new TextView(context);
			msgView.setText(msg);
			msgView.setPadding(0, pad / 2, 0, pad / 2);
			root.addView(msgView);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		if (showCancel) {
			buttons.addView(button(context, android.R.string.cancel, false, bundle, user),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		buttons.addView(button(context, android.R.string.ok, true, bundle, user),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private Button button(Context context, int text, final boolean confirmed, final Bundle bundle, final AlertDialogUser user) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (user != null) {
					user.onResult(confirmed, bundle);
				}
			}
		});
		return button;
	}
}
