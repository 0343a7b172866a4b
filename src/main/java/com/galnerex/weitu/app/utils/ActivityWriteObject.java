/*
 * Keeps a local JSON cache of activity images in one text file on external storage, through a
 * single shared instance. The constructor creates the directory and file; each later call then
 * reads or rewrites that file whole. activitytoJson reads the cached list, puts new local images
 * in front of it and writes it back. getSdActivitylist and setSdActivitylist read or replace the
 * list, and deleteSdList removes the file. Reads and writes report I/O errors only by printing the
 * stack trace, so callers never see an exception from them.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.service.ActivityDetailData;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityUserData;
import com.galnerex.weitu.app.ui.photo.ImageItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every method works on the single file held in the file field, which createOutDir sets when the
 * instance is built.
 */
public class ActivityWriteObject {
	private File file;
	private String outPutFile = "ActivityListDataObject";
	/**
	 * The file ends up at this directory plus outPutFile plus dat, under the device's external
	 * storage root.
	 */
	private String dir = Environment.getExternalStorageDirectory()
			+ File.separator + "/com.galnerex/GalneRex/Data/";
	private String dat = ".txt";
	private Context mContext;
	private static ActivityWriteObject activityWriteObject;
	private UserInfoData userInfoData;

	private ActivityWriteObject(Context context) {
		mContext = context;
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		createOutDir();
	}

	/**
	 * The first call creates the instance, and the context from that call is kept; later calls
	 * ignore their argument and return the same object.
	 */
	public static ActivityWriteObject getActivityWriteObject(Context context) {

		if (activityWriteObject == null)
			activityWriteObject = new ActivityWriteObject(context);
		return activityWriteObject;
	}

	// Prepends the given local images to the cached list and saves it back to the file.
	public void activitytoJson(ArrayList<ImageItem> imageList,
			ArrayList<String> des_activitylist, long sdtime) {

		// Gson turns an empty file into null, so the fallback below starts a new, empty list on
		// the first save.
		Gson gson = new Gson();
		ActivityDetailData activityDetailData = gson.fromJson(
				readTxtFile(file.getAbsolutePath()), ActivityDetailData.class);
		if (activityDetailData == null) {
			activityDetailData = new ActivityDetailData();
			activityDetailData.topImageList = new ArrayList<ActivityImageInfo>();
		}
		ArrayList<ActivityImageInfo> activitylist = activityDetailData.topImageList;
		// Each image goes in at index 0, so the batch ends up reversed and in front of the old
		// entries: for images A and B over a cached list [X], the result is [B, A, X].
		for (int i = 0; i < imageList.size(); i++) {
			ActivityImageInfo activityImageInfo = new ActivityImageInfo();
			ImageItem imageItem = imageList.get(i);
			activityImageInfo.imageUrl = "file://" + imageItem.imagePath;
			// Index 0 of the returned pair is used as the width and index 1 as the height.
			activityImageInfo.width = imageItem
					.getBitmapwh(imageItem.imagePath)[0];
			activityImageInfo.height = imageItem
					.getBitmapwh(imageItem.imagePath)[1];

			ActivityUserData activityUserData = new ActivityUserData();
			// If no user was logged in when the singleton was built, the user is looked up again
			// here so later saves can still carry the owner.
			if (userInfoData == null) {
				userInfoData = MWTUserManager.getInstance().getmCurrentUser();
			}
			if (userInfoData != null) {
				activityUserData.avatar = userInfoData.avatar;
				activityUserData.id = userInfoData.id;
				activityUserData.nickName = userInfoData.nickName;
				// Both spellings of the nickname field are filled, so readers of either one get
				// the value.
				activityUserData.nickname = userInfoData.nickName;
				activityImageInfo.user = activityUserData;
				activityImageInfo.userId = userInfoData.id;
			}
			activityImageInfo.sdtime = sdtime;
			activitylist.add(0, activityImageInfo);
		}
		activityDetailData.topImageList = activitylist;
		ActivityDetailData topactivitylist = activityDetailData;
		String s = gson.toJson(topactivitylist);
		writeTxtFile(s);

	}

	public void writeTxtFile(String result) {
		// FileWriter without append truncates the file, so each save replaces the whole JSON
		// document.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			bw.write(result);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	public String readTxtFile(String filePath) {
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		File file = new File(filePath);
		try {
			reader = new BufferedReader(new FileReader(file));
			String str = null;
			// Lines are joined with no separator, which is enough for the single-line JSON that
			// Gson writes.
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On a missing or unreadable file this returns whatever was read so far, possibly an empty
		// string.
		return sb.toString();
	}

	private void createOutDir() {
		File tempdir = new File(dir);
		if (!tempdir.exists())
			tempdir.mkdirs();
		try {
			file = new File(tempdir, outPutFile + dat);
			// The empty file is created up front so the first read finds a file.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<ActivityImageInfo> getSdActivitylist() {
		ArrayList<ActivityImageInfo> activitylist = new ArrayList<ActivityImageInfo>();
		Gson gson = new Gson();
		ActivityDetailData activityDetailData = gson.fromJson(
				readTxtFile(file.getAbsolutePath()), ActivityDetailData.class);
		// When the file is empty or missing, the new empty list is returned instead of null.
		if (activityDetailData != null)
			activitylist = activityDetailData.topImageList;
		return activitylist;
	}

	public void setSdActivitylist(
			ArrayList<ActivityImageInfo> sdactivitylist) {
		// A null list is ignored and the file stays as it is; an empty list is still written.
		if (sdactivitylist != null) {
			ActivityDetailData topactivitylist = new ActivityDetailData();
			topactivitylist.topImageList = sdactivitylist;
			Gson gson = new Gson();
			String s = gson.toJson(topactivitylist);
			writeTxtFile(s);
		}
	}

	public void deleteSdList() {
		// The file field keeps its path, so a later write creates the file again.
		if (file.exists()) {
			file.delete();
		}
	}
}
