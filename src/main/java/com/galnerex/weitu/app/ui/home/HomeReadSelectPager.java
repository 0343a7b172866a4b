/*
 * Shows one FoundNewSubFragment filling the activity's layout, set up from the launching intent's
 * "titleName" and "typeNum" extras, with the same name also used as the screen title.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.found.FoundNewSubFragment;

public class HomeReadSelectPager extends MWTBase2Activity
{

	private ImageView imageId;
	
	private TextView title;

	private String titleName;

	private int typeNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_read_select_pager);

		titleName = getIntent().getStringExtra("titleName");

		// A missing "typeNum" extra falls back to 1; a missing "titleName" leaves the title and
		// the fragment's name null.
		typeNum = getIntent().getIntExtra("typeNum", 1);

		setTitleText(titleName);

		FoundNewSubFragment fragment = FoundNewSubFragment.newInstance("no", typeNum,
				titleName);

		FragmentTransaction fragTransaction = getFragmentManager()
				.beginTransaction();

		// Replace swaps out any fragment already in the container, so the container holds only
		// this fragment.
		fragTransaction.replace(R.id.linearLayout, fragment);
		fragTransaction.commit();

	}

}
