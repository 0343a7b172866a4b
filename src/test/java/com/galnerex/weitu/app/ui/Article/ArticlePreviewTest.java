package com.galnerex.weitu.app.ui.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.found.ArticlePreviewActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** An article written from picked pictures is previewed as the page that the backend renders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ArticlePreviewTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void previewShowsTheArticleAsAPage() throws Exception {
		LoggedIn.as("13800001551");
		Bimp.tempSelectBitmap.clear();
		for (String name : new String[] { "coast1.png", "coast2.png" }) {
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
			ImageItem item = new ImageItem();
			item.imagePath = file.getAbsolutePath();
			Bimp.tempSelectBitmap.add(item);
		}
		// the album opens the editor on the picked pictures
		Activity editor = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
		StartHarness.settle(300);
		// the cover, the fields and the first picture on screen, with no made-up words
		for (int shown : new int[] { R.id.iv_back, R.id.tv_preview, R.id.iv_header, R.id.et_title, R.id.layout_showCategory, R.id.et_introdution, R.id.edit_article_image }) {
			assertTrue(StartHarness.onScreen(editor.findViewById(shown)));
		}
		assertEquals("[]", StartHarness.madeUpWords(editor.getWindow().getDecorView()).toString());
		// below the pictures, "add" opens the choice of a text or pictures at the end
		ListView entries = (ListView) editor.findViewById(R.id.lv_articles);
		entries.setSelection(entries.getCount() - 1);
		StartHarness.settle(300);
		editor.findViewById(R.id.iv_add_last).performClick();
		StartHarness.settle(300);
		assertTrue(StartHarness.onScreen(editor.findViewById(R.id.iv_editText_last)) && StartHarness.onScreen(editor.findViewById(R.id.iv_editPic_last)));
		((EditText) editor.findViewById(R.id.et_title)).setText("Winter coast");
		editor.findViewById(R.id.tv_preview).performClick();
		StartHarness.settle(2500);
		Intent preview = shadowOf(editor).getNextStartedActivity();
		assertEquals(ArticlePreviewActivity.class.getName(), preview.getComponent().getClassName());
		String html = preview.getStringExtra("HTML");
		assertTrue(html, html.startsWith("<html>") && html.contains("<h1>Winter coast</h1>"));
		assertEquals(html, 3, html.split("<img ").length);

		Activity page = Robolectric.buildActivity(ArticlePreviewActivity.class, preview).setup().get();
		assertEquals(html, shadowOf((WebView) page.findViewById(R.id.article_preview_web)).getLastLoadDataWithBaseURL().data);
	}
}
