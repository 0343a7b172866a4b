package com.galnerex.weitu.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The Photos tab: full-width special rows first, then the two-column pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PhotosTabTest {

	@Test
	public void photosTabShowsSpecialRowsAndTheGrid() throws Exception {
		BackendServer.shared();
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_PIC_HOME);
		StartHarness.settle(1000);
		RecyclerView list = (RecyclerView) main.findViewById(R.id.rc_RecycleView);
		View pager = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.VISIBLE, pager.findViewById(R.id.vp_autoSlideviewpager).getVisibility());
		View special = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("1", ((TextView) special.findViewById(R.id.tv_picname)).getText().toString());
		assertTrue(((StaggeredGridLayoutManager.LayoutParams) special.getLayoutParams()).isFullSpan());
	}
}
