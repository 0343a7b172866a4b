package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.galnerex.weitu.R;

/**
 * The search bar of CommonSearchViewInfo as the list pages place it: a hint, the chat or found
 * look and size, and on some pages an entry frame that leaves taps to the page's container.
 */
public class CommonSearchView extends CommonSearchViewInfo {

	public CommonSearchView(Context context) {
		super(context);
	}

	public void SetText(String hint) {
		setHint(hint);
	}

	/** White bar, as on the chat lists; a tap on the entry frame goes to the container, which opens search. */
	public void setChatBK() {
		findViewById(R.id.common_search_fragment).setBackgroundColor(Color.WHITE);
		entryToContainer();
	}

	/** The home search field background, as on the found and home pages. */
	public void setFoundBK() {
		setBk();
	}

	public void setChatLP(Context context) {
		setLP();
	}

	public void setLP(Context context) {
		setLP();
	}

	/** On the circle page a tap on the entry frame goes to the container, which opens search. */
	public void setCicleSerach() {
		entryToContainer();
	}

	/** On the found page a tap on the entry frame goes to the container, which opens search. */
	public void setfoundSerach() {
		entryToContainer();
	}

	private void entryToContainer() {
		View entry = findViewById(R.id.commom_rlSearchFrameShow);
		entry.setOnClickListener(null);
		entry.setClickable(false);
	}
}
