// Stand-in for com.xinlan.imageeditlibrary.editimage.AppManager (image-edit library, not served):
// keeps the activities added to it so that they can all be finished at once.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

	private static AppManager sInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Forgets the activity and finishes it if it is still running. */
	public void finishActivity(Activity activity) {
		if (activity != null && mActivities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		List<Activity> all = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
