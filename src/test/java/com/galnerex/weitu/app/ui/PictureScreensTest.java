package com.galnerex.weitu.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainActivity;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.common.DerangedAdapter;
import com.galnerex.weitu.app.common.DerangedListView;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.home.ActListData;
import com.galnerex.weitu.app.ui.home.HomeReadSelectPager;
import com.galnerex.weitu.app.ui.home.NewQJHomeFragment;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.ui.search.MWTDialogSearch;
import com.galnerex.weitu.app.ui.search.MWTSearchActivity;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Seed;

/** Home feed, discover, search and picture detail, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PictureScreensTest {
	private static final String PHONE = "13800000011";
	private static String sUrl;

	@BeforeClass
	public static void seed() throws Exception {
		BufferedImage blue = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		blue.setRGB(0, 0, 0x1e88e5);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(blue, "png", png);
		Seed seed = new Seed(BackendServer.shared()).register(PHONE, "secret11");
		// more than Discover's first page of 60
		for (int i = 1; i <= 61; i++) {
			seed.publish(png.toByteArray(), "Shot " + i, "");
		}
		seed.publish(png.toByteArray(), "Quiet pier", "Riverside");
		seed.publish(png.toByteArray(), "Harbour wall", "Riverside");
		sUrl = seed.publish(png.toByteArray(), "Harbour lights", "Nightscape");
	}

	@Test
	public void homeCategoryOpensItsPictures() throws Exception {
		Activity pictures = openCategory("Nightscape");
		MWTAsset asset = (MWTAsset) firstList(pictures.getWindow().getDecorView()).getAdapter().getItem(0);
		assertEquals(sUrl, asset.getImageInfo().url);
	}

	@Test
	public void discoverShowsStoredPictures() throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
		StartHarness.settle(2500);
		assertEquals(sUrl, ActListData.getActListData().mFoundListData.get(0).url);
		assertEquals(View.VISIBLE, main.findViewById(R.id.th_imageView1).getVisibility());
		View tabs = (View) main.findViewById(R.id.found_rl_square).getParent();
		assertEquals("[]", StartHarness.madeUpWords(tabs).toString());
		assertEquals("[]", StartHarness.madeUpWords(main.findViewById(R.id.found_vp_message).findViewById(R.id.homeListView)).toString());
		// 视频: this class posts no video, so the tag's first page comes back empty and no picture shows
		ArrayList<View> tags = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(tags, "视频", View.FIND_VIEWS_WITH_TEXT);
		tags.get(0).performClick();
		StartHarness.settle(1500);
		assertFalse(main.findViewById(R.id.th_imageView1).isShown());
		// 找图: the category pager takes the room under its titles, and its first category lists pictures
		main.findViewById(R.id.found_rl_circle).performClick();
		StartHarness.settle(2500);
		View pager = main.findViewById(R.id.view_pager);
		assertTrue(pager.isShown());
		assertTrue(pager.getHeight() > 3 * main.findViewById(R.id.magic_indicator2).getHeight());
		assertTrue(firstList(pager).getAdapter().getCount() > 0);
		// its sub-categories head the list, each with its name and the count of its pictures
		List<String> texts = StartHarness.texts(firstList(pager));
		assertTrue(texts.toString(), texts.contains("1张图片") && !texts.contains("0张图片"));
	}

	@Test
	public void discoverRefreshAfterTheSecondPageShowsPageOneOnce() throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
		StartHarness.settle(2500);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.found_vp_message).findViewById(R.id.homeListView)).getRefreshableView();
		// scrolled down row by row until the second page has come
		for (int row = 0; ActListData.getActListData().mFoundListData.size() <= 60 && row < list.getCount(); row++) {
			list.setSelection(row);
			StartHarness.settle(100);
		}
		assertTrue(ActListData.getActListData().mFoundListData.size() > 60);
		// as a login does, the list is asked to load again
		main.sendBroadcast(new Intent(NewQJHomeFragment.FrushHomeBoardcastFilter));
		StartHarness.settle(1500);
		assertEquals(60, ActListData.getActListData().mFoundListData.size());
	}

	@Test
	public void discoverOpenedOfflineShowsThePicturesOfALaterRefresh() throws Exception {
		Activity main = StartHarness.launch();
		LoggedIn.offline(true);
		try {
			((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
			StartHarness.settle(1500);
		} finally {
			LoggedIn.offline(false);
		}
		// as a login does, the list is asked to load again
		main.sendBroadcast(new Intent(NewQJHomeFragment.FrushHomeBoardcastFilter));
		StartHarness.settle(2500);
		assertNotNull(main.findViewById(R.id.th_imageView1));
	}

	@Test
	public void discoverMadeAgainHoldsOneReceiverAndItsCarousel() throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
		StartHarness.settle(2500);
		Intent filter = new Intent(NewQJHomeFragment.FrushHomeBoardcastFilter);
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(filter).size();
		// its view is let go and made again, the fragment staying
		android.app.Fragment home = null;
		for (android.app.Fragment page : ((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).getChildFragmentManager().getFragments()) {
			for (android.app.Fragment child : page.getChildFragmentManager().getFragments()) {
				home = child instanceof NewQJHomeFragment ? child : home;
			}
		}
		home.getFragmentManager().beginTransaction().detach(home).commitNow();
		home.getFragmentManager().beginTransaction().attach(home).commitNow();
		StartHarness.settle(2500);
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(filter).size());
		assertTrue(home.getView().findViewById(R.id.th_imageView1).isShown());
		// the carousel keeps one view for each of its pictures
		assertEquals(carousel(home, "mCarouselFigures"), carousel(home, "imageViews"));
	}

	private static int carousel(Object home, String field) throws Exception {
		java.lang.reflect.Field list = NewQJHomeFragment.class.getDeclaredField(field);
		list.setAccessible(true);
		return ((List<?>) list.get(home)).size();
	}

	@Test
	public void feedShowsEachCategoryWithItsCaption() throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FEED);
		StartHarness.settle(3000);
		assertEquals("[]", StartHarness.madeUpWords(main.findViewById(R.id.new_home_tab)).toString());
		for (String category : new String[] { "Nightscape", "Riverside" }) {
			View caption = StartHarness.withText(main.findViewById(R.id.home_derangeListView), category);
			assertNotNull(category, caption);
			View section = (View) caption.getParent().getParent().getParent();
			// the row of pictures takes the section's room under its title
			View row = section.findViewById(R.id.horizontalListView);
			assertTrue(row.getHeight() > 2 * caption.getHeight());
			assertTrue(((ViewGroup) row).getChildAt(0).getHeight() > 0);
			assertEquals("[]", StartHarness.madeUpWords(section, category).toString());
		}
	}

	@Test
	public void feedCarouselOfTwoPicturesSlides() throws Exception {
		// the index's carousel ("lbt") with two pictures, as the Feed tab hands it to its list
		HomeIndexResult carousel = new HomeIndexResult();
		carousel.name = "lbt";
		carousel.data = new ArrayList<HomeIndexData>();
		for (int i = 0; i < 2; i++) {
			HomeIndexData figure = new HomeIndexData();
			figure.imageUrl = sUrl;
			figure.linkData = "sysImage:" + i;
			carousel.data.add(figure);
		}
		ArrayList<HomeIndexResult> index = new ArrayList<HomeIndexResult>();
		index.add(carousel);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DerangedListView list = new DerangedListView(host);
		host.setContentView(list);
		list.setAdapter(new DerangedAdapter(host, index, null, new ArrayList<CircleListData>()));
		// past the first slide: a picture's view still on another page is moved, not added twice
		StartHarness.settle(4000);
		ViewPager pager = (ViewPager) list.findViewById(R.id.autoSlideImagehome);
		assertTrue(pager.getCurrentItem() > 1073741823);
		assertTrue(pager.getChildCount() > 0);
	}

	@Test
	public void hotEntryListsTheCategoryArticles() throws Exception {
		BackendServer.shared().addRecord("article", "categoryId", 1, "title", "Old town walk", "creatTime", System.currentTimeMillis());
		// the extra that the home lists' toTemp puts
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeReadSelectPager.class).putExtra("typeNum", 1);
		Activity hot = Robolectric.buildActivity(HomeReadSelectPager.class, intent).setup().get();
		StartHarness.settle(1500);
		assertTrue(StartHarness.texts(hot.getWindow().getDecorView()).contains("Old town walk"));
	}

	@Test
	public void searchFindsAStoredPictureByTitle() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerachActivity.class).putExtra("WeiTuSerachFragmentISFROM", "found");
		Activity search = Robolectric.buildActivity(SerachActivity.class, intent).setup().get();
		StartHarness.settle(1000);
		// the stored categories show as tags, and the screen shows no made-up words
		AdapterView<?> tags = (AdapterView<?>) search.findViewById(R.id.fragmet_classify_search_top);
		assertTrue(tags.isShown() && tags.getHeight() > 0);
		List<String> words = new java.util.ArrayList<String>();
		for (int i = 0; i < tags.getAdapter().getCount(); i++) {
			words.add((String) tags.getAdapter().getItem(i));
		}
		assertTrue(words.toString(), words.contains("Nightscape") && words.contains("Riverside"));
		assertEquals("[]", StartHarness.madeUpWords(search.getWindow().getDecorView(), words.toArray(new String[0])).toString());
		TextView field = (TextView) search.findViewById(R.id.etSearch);
		field.setText("Harbour");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StartHarness.settle(2000);
		View container = search.findViewById(R.id.SearchContainer);
		android.widget.Adapter results = firstList(container).getAdapter();
		assertEquals(2, results.getCount());
		assertEquals(sUrl, ((MWTAsset) results.getItem(0)).getImageInfo().url);
		// the two results stand side by side, one a column
		ViewGroup grid = firstList(container);
		assertTrue(grid.getChildAt(0).getRight() <= grid.getChildAt(1).getLeft());
		// the results take the screen under the search bar, and the tags' box is hidden with the tags
		assertTrue(container.getHeight() > search.getWindow().getDecorView().getHeight() / 2);
		assertFalse(tags.isShown());
	}

	@Test
	public void discoverSearchShowsTheHotTags() throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
		StartHarness.settle(1500);
		main.findViewById(R.id.qj_home_search).performClick();
		Activity search = open(main);
		assertTrue(search.findViewById(R.id.ll_Hotll).isShown());
		assertFalse(search.findViewById(R.id.rl_toppic).isShown());
		assertTrue(((TextView) search.findViewById(R.id.tv_b)).length() > 0);
	}

	@Test
	public void searchScreenListsAndClearsItsHistory() throws Exception {
		Activity search = Robolectric.buildActivity(MWTDialogSearch.class).setup().get();
		TextView field = (TextView) search.findViewById(R.id.etSearch);
		for (String key : new String[] { "Harbour", "Riverside" }) {
			field.setText(key);
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			StartHarness.settle(1000);
		}
		field.setText("");
		StartHarness.settle(500);
		AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.lv_history);
		assertTrue(history.isShown() && !search.findViewById(R.id.SearchContainer).isShown());
		assertEquals("[Riverside, Harbour, 清除搜索历史]", StartHarness.texts(history).toString());
		((View) search.findViewById(R.id.listClian).getParent()).performClick();
		StartHarness.settle(500);
		assertEquals("[]", StartHarness.texts(history).toString());
	}

	@Test
	public void searchResultsScreenListsTheKeywordsPictures() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MWTSearchActivity.class).putExtra("ARG_KEYWORD", "Harbour");
		Activity results = Robolectric.buildActivity(MWTSearchActivity.class, intent).setup().get();
		StartHarness.settle(1500);
		AdapterView<?> list = firstList(results.findViewById(R.id.mwt_search_container));
		assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// each row shows its picture and buttons; what the code hides (author, likes and comments) stays hidden
		View row = list.getChildAt(list.getChildCount() - 1);
		assertTrue(row.findViewById(R.id.iv_classifypic).getHeight() > 0);
		assertFalse(row.findViewById(R.id.tv_title).isShown());
		assertFalse(row.findViewById(R.id.click_likeText).isShown());
		assertTrue(row.findViewById(R.id.commonButton).isShown());
		assertEquals("[]", StartHarness.madeUpWords(row).toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchResultRowsShowThePictureAndItsButtonsOnly() throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register("13800000012", "secret12").wide(2);
		seed.publish(LoggedIn.png(), "Zebra crossing at noon", "Street");
		seed.publish(LoggedIn.png(), "Zebra crossing at night", "Street");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MWTSearchActivity.class).putExtra("ARG_KEYWORD", "Zebra");
		Activity results = Robolectric.buildActivity(MWTSearchActivity.class, intent).setup().get();
		StartHarness.settle(1500);
		AdapterView<?> list = firstList(results.findViewById(R.id.mwt_search_container));
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.iv_classifypic) != null) {
				rows++;
				assertTrue(StartHarness.onScreen(row.findViewById(R.id.iv_classifypic)));
				// the user row and the comment box that the code hides take their views along
				assertFalse(row.findViewById(R.id.tv_title).isShown() || row.findViewById(R.id.click_commentList).isShown());
			}
		}
		assertEquals(2, rows);
		assertEquals("[]", StartHarness.madeUpWords(list).toString());
	}

	@Test
	public void searchWithoutKeyOrMatchShowsNoPictures() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerachActivity.class).putExtra("WeiTuSerachFragmentISFROM", "found");
		Activity search = Robolectric.buildActivity(SerachActivity.class, intent).setup().get();
		StartHarness.settle(1000);
		TextView field = (TextView) search.findViewById(R.id.etSearch);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("输入的内容不要为空！", ShadowToast.getTextOfLatestToast());
		field.setText("Zzyzx");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StartHarness.settle(2000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.dialog_search_empty).getVisibility());
		assertEquals(0, firstList(search.findViewById(R.id.SearchContainer)).getAdapter().getCount());
	}

	@Test
	public void detailShowsThePictureAndSendsLikeAndComment() throws Exception {
		logIn();
		Activity detail = openDetail();
		assertTrue(StartHarness.texts(detail.getWindow().getDecorView()).contains("# Harbour lights"));
		detail.findViewById(R.id.likeRL).performClick();
		TextView input = (TextView) detail.findViewById(R.id.tv_common);
		input.setText("Lovely light");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		StartHarness.settle(1500);
		// opened again, the detail shows what the backend stored
		List<String> texts = StartHarness.texts(openDetail().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("1次喜欢"));
		assertTrue(texts.toString(), texts.toString().contains(": Lovely light"));
	}

	private static void logIn() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MWTAuthManager.getInstance().authWithUsernamePassword(host, PHONE, "secret11", new MWTCallback() {
			@Override
			public void success() {
				MWTUserManager.getInstance().refreshCurrentUserInfo(host, this);
			}

			@Override
			public void failure(MWTError error) {
				throw new AssertionError(error.getMessage());
			}
		});
		StartHarness.settle(1500);
		assertTrue(MWTUserManager.getInstance().isLoaded());
	}

	/** From the home tab, taps the category's tile and opens the screen it starts. */
	static Activity openCategory(String name) throws Exception {
		Activity main = StartHarness.launch();
		StartHarness.settle(2500);
		View tile = tile(main.getWindow().getDecorView(), name);
		assertNotNull(name, tile);
		tile.performClick();
		return open(main);
	}

	/** Home, the category, then a tap on its picture. */
	private static Activity openDetail() throws Exception {
		Activity pictures = openCategory("Nightscape");
		AdapterView<?> grid = firstList(pictures.getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
		Activity detail = open(pictures);
		assertTrue(detail instanceof MWTAssetActivity);
		return detail;
	}

	static Activity open(Activity from) throws Exception {
		return StartHarness.next(from, 2000);
	}

	private static View tile(View view, String name) {
		if (view.getTag() instanceof HomeClassify && name.equals(((HomeClassify) view.getTag()).categoryName)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = tile(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static AdapterView<?> firstList(View view) {
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null && view.isShown()) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = firstList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
