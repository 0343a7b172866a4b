/*
 * Edits one text value: the intent's "title" and "data" extras fill the heading and field. save
 * either toasts when the text is empty or longer than 25 characters, or returns the text as "data"
 * with RESULT_OK and finishes.
 */
package com.zalmevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;

public class EditActivity extends BaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_edit);
		editText =  (EditText)findViewById(R.id.edittext);
		String data = getIntent().getStringExtra("title");
		String data1 = getIntent().getStringExtra("data");
		
		if (data != null) {
			((TextView) findViewById(R.id.tv_title)).setText(data);
		}
		if (data1 != null) {
			editText.setText(data1);
		}
		
		// Places the cursor after any prefilled text.
		editText.setSelection(editText.length());
	}

	public void save(View view) {
	    String name = editText.getText().toString();
	    if(TextUtils.isEmpty(name)){
	        Toast.makeText(this, "群名称不能为空", Toast.LENGTH_SHORT).show();
	    }else{
	        // The length is counted in chars, so 25 characters pass and 26 are rejected.
	        if(editText.getText().toString().length()>25){
                Toast.makeText(this, "群名称不能超过25个字", Toast.LENGTH_SHORT).show();
            }else{
                setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
                finish();
            }
	        
	    }
		
	}

}
