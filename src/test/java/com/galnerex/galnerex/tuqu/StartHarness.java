package com.galnerex.galnerex.tuqu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone does: the launcher activity that the manifest names. Shared by the start
 * test and the README's start command.
 */
public class StartHarness {

	/** Resolves the launcher through the package manager and starts it. */
	public static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		return controller.get();
	}

	/** Starts the activity that the screen asked for, as the system would, and lets it load for the given time. */
	public static Activity next(Activity from, long settleMillis) throws Exception {
		Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		settle(settleMillis);
		return screen;
	}

	/** Lets the main looper run what the app posted (network answers arrive there), for up to the given time. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** The texts of the visible text views, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Whether the first text view showing exactly this text lies on the activity's screen. */
	public static boolean onScreen(Activity activity, String text) {
		View found = withText(activity.getWindow().getDecorView(), text);
		return found != null && onScreen(found);
	}

	/** The adapter of that class that a list in the view shows (the one a header list wraps), or null. */
	public static android.widget.ListAdapter adapter(View view, Class<?> type) {
		if (view instanceof android.widget.AdapterView) {
			Object a = ((android.widget.AdapterView<?>) view).getAdapter();
			a = a instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) a).getWrappedAdapter() : a;
			if (type.isInstance(a)) {
				return (android.widget.ListAdapter) a;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.widget.ListAdapter found = adapter(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The visible texts and content descriptions under the view, other than the given data, that
	 * hold no Chinese and no digit: words that a layout made up.
	 */
	public static List<String> madeUpWords(View view, String... data) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		List<CharSequence> words = new ArrayList<CharSequence>();
		words.add(view.getContentDescription());
		if (view instanceof TextView) {
			words.add(((TextView) view).getText());
		}
		for (CharSequence word : words) {
			if (word != null && word.length() > 0 && !word.toString().matches("(?s).*[\\u4e00-\\u9fa5\\d].*")
					&& !java.util.Arrays.asList(data).contains(word.toString())) {
				out.add(word.toString());
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(madeUpWords(((ViewGroup) view).getChildAt(i), data));
		}
		return out;
	}

	/** The first text view under the view that shows the text, or null. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Draws the window's content into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png.toByteArray());
		out.close();
		return file;
	}

	/** The row of the list that shows the given text, or null. */
	public static View rowWith(android.widget.AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the view is shown, not empty, and lies whole within the window. */
	public static boolean onScreen(View view) {
		android.graphics.Rect seen = new android.graphics.Rect();
		return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
				&& seen.height() == view.getHeight() && seen.width() == view.getWidth();
	}
}
