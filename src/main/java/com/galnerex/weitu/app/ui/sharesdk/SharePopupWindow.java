/*
 * An empty PopupWindow subclass that adds no fields or behavior of its own.
 */
package com.galnerex.weitu.app.ui.sharesdk;

import android.widget.PopupWindow;

public class SharePopupWindow extends PopupWindow {
}
