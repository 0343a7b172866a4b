/*
 * Keeps an offline list of circle posts as one JSON document in a text file under external
 * storage. cicletoJson and cicleVideotoJson each read the stored CircleListResult, put a new post
 * at the head of its data list and write the whole document back. getSdCiclelist and
 * setSdCiclelist read or replace that list, and deleteSdList removes the file. Every method goes
 * through the single File built once in the constructor and shared by the one cached instance.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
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
 * 离线写入
 */
public class CicleWriteObject {

	/**
	 * Joined with dat, this gives the stored file name CicleListDataObject.txt inside dir.
	 */
	private String outPutFile = "CicleListDataObject";

	private String dir = Environment.getExternalStorageDirectory() + "" + File.separator
			+ "/com.galnerex/GalneRex/Data/";

	private String dat = ".txt";

	private Context mContext;

	private File file;

	private static CicleWriteObject cicleWriteObject;

	private UserInfoData userInfoData;

	/**
	 * Runs once per process through getCicleWriteObject. It must set the file field, because every
	 * read and write below uses it.
	 */
	private CicleWriteObject(Context ctx) {
		mContext = ctx;
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		createOutDir();
	}

	/**
	 * Only the first caller's Context is kept. Later calls return the cached instance and ignore
	 * their argument.
	 */
	public static CicleWriteObject getCicleWriteObject(Context ctx) {

		if (cicleWriteObject == null) {
			cicleWriteObject = new CicleWriteObject(ctx);

		}
		return cicleWriteObject;
	}

	/**
	 * Builds one image post from lists and the first entry of str, then saves it in front of the
	 * stored posts. The user is read again here because it may have changed since the constructor
	 * ran.
	 */
	public void cicletoJson(ArrayList<ImageItem> lists, ArrayList<String> str, long sdcount) {
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		Gson gson = new Gson();
		// An empty or missing file makes readTxtFile return an empty string, for which Gson gives
		// null, so a fresh result is created instead.
		CircleListResult circleListResult = gson.fromJson(readTxtFile(file.getAbsolutePath()),
				CircleListResult.class);
		if (circleListResult == null) {
			circleListResult = new CircleListResult();
		}
		ArrayList<CircleListData> mlist = circleListResult.data;

		CircleListData data = new CircleListData();
		data.circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
		CircleCommentContentData contentData;
		// When lists is empty the loop body never runs, so the post is saved with no content,
		// user, type or text.
		for (int i = 0; i < lists.size(); i++) {
			ImageItem mItem = lists.get(i);
			contentData = new CircleCommentContentData();
			contentData.url = "file://" + mItem.imagePath;
			contentData.width = mItem.getBitmapwh(mItem.imagePath)[0];
			contentData.height = mItem.getBitmapwh(mItem.imagePath)[1];
			data.circleCommentContentDatas.add(contentData);
			if (userInfoData == null) {
				userInfoData = MWTUserManager.getInstance().getmCurrentUser();
			}
			setUser(data);
			data.type = 1;
			data.text = str.get(0);
		}
		data.sdcount = sdcount;
		data.creatTime = System.currentTimeMillis();
		// Inserting at index 0 keeps the newest post first.
		mlist.add(0, data);
		circleListResult.data = mlist;
		String json = gson.toJson(circleListResult);
		writeTxtFile(json);
	}

	/**
	 * 将字符串写入到文本文件中
	 */
	public void writeTxtFile(String strcontent) {

		// FileWriter without append truncates the file, so each call replaces the whole stored
		// document.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			bw.write(strcontent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取指定文本文件的内容
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public String readTxtFile(String filePath) {
		File path = new File(filePath);
		StringBuffer sb = new StringBuffer();

		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(path));
			String str = null;
			// readLine drops the line breaks, so the lines are joined directly. This does not
			// change JSON content.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// If the file cannot be opened or read, the exception is only printed and the text read so
		// far, possibly empty, is returned.
		return sb.toString();

	}

	private void createOutDir() {

		File path = new File(dir);

		if (!path.exists()) {

			path.mkdirs();

		}

		try {
			// The field is assigned before createNewFile, so it still holds the path even if
			// creating the file throws.
			file = new File(path, outPutFile + dat);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取sD卡圈子列表
	 */
	public ArrayList<CircleListData> getSdCiclelist() {
		ArrayList<CircleListData> mArrayList = new ArrayList<CircleListData>();
		Gson gson = new Gson();
		CircleListResult circleListResult = gson.fromJson(readTxtFile(file.getAbsolutePath()),
				CircleListResult.class);
		// A null parse leaves the new empty list as the result.
		if (circleListResult != null) {
			mArrayList = circleListResult.data;
		}
		return mArrayList;
	}

	/**
	 * Overwrites the stored list with mList as given. A null argument writes nothing.
	 */
	public void setSdCiclelist(ArrayList<CircleListData> mList) {
		if (mList != null) {
			Gson gson = new Gson();
			CircleListResult circleListResult = new CircleListResult();
			circleListResult.data = mList;
			String json = gson.toJson(circleListResult);
			writeTxtFile(json);
		}
	}

	/**
	 * 删除文件
	 */
	public void deleteSdList() {
		// After deletion, reads return an empty string and the next writeTxtFile creates the file
		// again.
		if (file.exists()) {
			file.delete();
		}
	}

	/** Puts the current user on the post; with no signed-in user its user stays empty. */
	private void setUser(CircleListData data) {
		data.user = new ImageDetailLikeData();
		if (userInfoData != null) {
			data.user.avatar = userInfoData.avatar;
			data.user.id = userInfoData.id;
			data.user.nickName = userInfoData.nickName;
			data.user.nickname = userInfoData.nickName;
			data.userId = userInfoData.id;
		}
	}

	public void cicleVideotoJson(File mFile, String url, String content) {
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		Gson gson = new Gson();
		CircleListResult circleListResult = gson.fromJson(readTxtFile(file.getAbsolutePath()),
				CircleListResult.class);
		if (circleListResult == null) {
			circleListResult = new CircleListResult();
		}
		ArrayList<CircleListData> mlist = circleListResult.data;

		CircleListData data = new CircleListData();
		data.type = 4;
		data.circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
		CircleCommentContentData contentData = new CircleCommentContentData();
		contentData.url = mFile.getAbsolutePath();
		contentData.thumbnail = url;
		// The size is fixed at 480 by 480, not measured from the file.
		contentData.width = 480;
		contentData.height = 480;
		data.circleCommentContentDatas.add(contentData);
		setUser(data);
		data.content = content;
		data.creatTime = System.currentTimeMillis();
		mlist.add(0, data);
		circleListResult.data = mlist;
		String json = gson.toJson(circleListResult);
		writeTxtFile(json);
	}
}
