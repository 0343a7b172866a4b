package com.galnerex.weitu.app.ui.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.model.ArticleUserData;
import com.galnerex.weitu.app.model.ArticleTempModel;
import com.galnerex.weitu.app.model.ArticleUserModel;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.photo.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Articles: saved from the category screen that the preview opens, then listed in My articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ArticleJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
		BackendServer.shared().addRecord("articleCategory", "name", "Travel");
		BackendServer.shared().addRecord("articleCategory", "name", "Food");
	}

	@Test
	public void savedArticleIsListedInMyArticles() throws Exception {
		LoggedIn.as("13800000601").send("articleUser/save.user", "json", "{\"title\":\"Harbour lights\",\"status\":1}");
		ArticleUserModel article = new ArticleUserModel();
		article.title = "Three days in the hills";
		article.content = new ArrayList<ArticleUserData>();
		ArticleUserData text = new ArticleUserData();
		text.content = "We walked.";
		article.content.add(text);
		Activity setting = Robolectric.buildActivity(SettingArticleActivity.class,
				new Intent().putExtra("ARTICLEUSERMODEL", article)).setup().get();
		StartHarness.settle(1500);
		// the categories on screen, the first one marked at an icon's size, with no made-up words
		assertTrue(StartHarness.onScreen(setting, "Travel") && StartHarness.onScreen(setting, "Food"));
		View mark = setting.findViewById(R.id.im_imageview);
		assertTrue(StartHarness.onScreen(mark) && mark.getHeight() <= mark.getRootView().getWidth() / 8);
		List<String> names = StartHarness.texts(setting.findViewById(R.id.lv_listview));
		assertEquals("[]", StartHarness.madeUpWords(setting.getWindow().getDecorView(), names.toArray(new String[0])).toString());
		((ViewGroup) setting.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		StartHarness.settle(1500);
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(MyArticlesActivity.class.getName(), next.getComponent().getClassName());

		Activity mine = Robolectric.buildActivity(MyArticlesActivity.class, next).setup().get();
		StartHarness.settle(1500);
		// both articles on screen, with no made-up words
		assertTrue(StartHarness.onScreen(mine, "Three days in the hills") && StartHarness.onScreen(mine, "Harbour lights"));
		assertEquals("[]", StartHarness.madeUpWords(mine.getWindow().getDecorView(), "Three days in the hills", "Harbour lights").toString());
	}

	@Test
	public void deletingAnEntryAboveTheFailedPictureKeepsItsMark() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(host);
		host.setContentView(list);
		ArrayList<ArticleTempModel> entries = new ArrayList<ArticleTempModel>();
		for (int type = 0; type < 2; type++) {
			ArticleTempModel entry = new ArticleTempModel();
			entry.type = type;
			entry.content = type == 0 ? "We walked." : null;
			entry.imageItem = type == 0 ? null : new ImageItem();
			entries.add(entry);
		}
		list.setAdapter(new EditArticleAdapter(host, entries, list));
		// the editor's word that upload 2, the picture after the cover, failed
		host.sendBroadcast(new Intent(EditArticleAdapter.SHOWERRORBROADCAST).putExtra("errorIndex", 2));
		StartHarness.settle(300);
		list.getChildAt(0).findViewById(R.id.edit_article_delete).performClick();
		StartHarness.settle(300);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.edit_article_error).getVisibility());
	}
}
