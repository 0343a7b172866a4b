package com.galnerex.weitu.app.ui.QJAliPay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the app's payment channels: a channel pays for a coin combo and reports the result
 * here, which tells the buying screen only when the payment went through.
 */
public abstract class WeituPay {

	/** Told after a payment went through, so the screen can reload the balance. */
	public interface PaySucceedCallback {
		void paySucceed();
	}

	protected final Activity mActivity;
	private final PaySucceedCallback mCallback;

	protected WeituPay(Activity activity, PaySucceedCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/** Buys the combo with this id. */
	public abstract void pay(int comboId);

	protected void onPayResult(boolean paid) {
		if (paid) {
			if (mCallback != null) {
				mCallback.paySucceed();
			}
		} else {
			Toast.makeText(mActivity, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
