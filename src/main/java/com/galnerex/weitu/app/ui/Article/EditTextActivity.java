package com.galnerex.weitu.app.ui.Article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Writes the text of one article entry ("text" holds the text to change, if any) and hands it
 * to EditArticleActivity as "newText" of its RECONTENTCAST; where it goes is set in
 * EditArticleAdapter's POSITION, ADDORMODIFY and TEXTORPIC.
 */
public class EditTextActivity extends MWTBase2Activity {

	public static final String TEXT = "text";

	private EditText mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		setTitleText(getString(R.string.edit_text_title));
		mText = (EditText) findViewById(R.id.edit_text_content);
		String text = getIntent().getStringExtra(TEXT);
		if (text != null) {
			mText.setText(text);
			mText.setSelection(text.length());
		}
		setRightText(getString(R.string.edit_text_done));
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditArticleActivity.RECONTENTCAST);
				intent.putExtra("newText", mText.getText().toString());
				sendBroadcast(intent);
				finish();
			}
		});
	}
}
