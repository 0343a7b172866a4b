package com.galnerex.weitu.app.ui.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.model.ArticleUserData;
import com.galnerex.weitu.app.model.ArticleUserModel;
import com.galnerex.weitu.app.ui.LoggedIn;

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
	}

	@Test
	public void savedArticleIsListedInMyArticles() throws Exception {
		LoggedIn.as("13800000601");
		ArticleUserModel article = new ArticleUserModel();
		article.title = "Three days in the hills";
		article.content = new ArrayList<ArticleUserData>();
		ArticleUserData text = new ArticleUserData();
		text.content = "We walked.";
		article.content.add(text);
		Activity setting = Robolectric.buildActivity(SettingArticleActivity.class,
				new Intent().putExtra("ARTICLEUSERMODEL", article)).setup().get();
		StartHarness.settle(1500);
		((ViewGroup) setting.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		StartHarness.settle(1500);
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(MyArticlesActivity.class.getName(), next.getComponent().getClassName());

		Activity mine = Robolectric.buildActivity(MyArticlesActivity.class, next).setup().get();
		StartHarness.settle(1500);
		List<String> texts = StartHarness.texts(mine.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Three days in the hills"));
	}
}
