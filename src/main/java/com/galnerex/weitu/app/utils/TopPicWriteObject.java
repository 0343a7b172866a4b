/*
 * Caches locally composed picture posts as JSON in one text file on external storage. Construction
 * creates the directory and the file, and every later method reads or writes that same file.
 * cicletoJson reads and parses the whole file, puts a new post at the front and rewrites the file.
 * getSdTopiclist and setSdTopiclist read or replace the list wholesale, and deleteSdList removes
 * the file.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.TopicContent;
import com.galnerex.weitu.app.protocol.TopicContentData;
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
 * 该类进行发布图圈缓存存储本地处理
 */

public class TopPicWriteObject {


    /**
     * One instance per process. The context is captured on the first call and later contexts are
     * ignored; the current user is read again on each post.
     */
    private static TopPicWriteObject topPicWriteObject;

    private Context mContext;

    /**
     * Snapshot of the current user, refreshed at the start of each cicletoJson call before its
     * fields are copied into the post.
     */
    private UserInfoData userInfoData;//用户信息

    private String outPutFile = "TopPicWriteObject";   /* 输出的文件的文件名  */

    /**
     * The cache file is this directory plus outPutFile and dat, giving TopPicWriteObject.txt.
     */
    private String dir = Environment.getExternalStorageDirectory() + File.separator +
            "/com.galnerex" + "/" + "GalneRex" + "/" + "Data" + "/";  /* 缓存文件所在文件夹  */

    private String dat = ".txt";

    private File file;

    private TopPicWriteObject(Context mContext) {
        this.mContext = mContext;
        userInfoData = MWTUserManager.getInstance().getmCurrentUser();//获取当前用户
        // Must run here because every other method dereferences the file field this sets.
        createOutDir();//创建文件
    }

    public static TopPicWriteObject getTopPicWriteObject(Context context) {
        if (topPicWriteObject == null) {
            topPicWriteObject = new TopPicWriteObject(context);
        }
        return topPicWriteObject;
    }

    /**
     * 将图圈转化为json格式，存储本地
     */
    public void cicletoJson(ArrayList<ImageItem> array, ArrayList<String> Sdtext, long sdcount) {
        userInfoData = MWTUserManager.getInstance().getmCurrentUser();//获取当前用户
        Gson gson = new Gson();
        // When the file is missing or empty, readTxtFile returns an empty string and Gson parses
        // that to null, so a fresh container is created below.
        TopicContentData item = gson.fromJson(readTxtFile(file.getAbsolutePath()), TopicContentData.class);
        if (item == null) {
            item = new TopicContentData();
        }
        final ArrayList<TopicContent> list = item.list;
        TopicContent data = new TopicContent();
        data.circleCommentContentDatas = new ArrayList<CircleCommentContentData>();

        for (int i = 0; i < array.size(); i++) {
            ImageItem image = array.get(i);
            CircleCommentContentData updata = new CircleCommentContentData();
            updata.url = "file://" + image.imagePath;
            updata.width = image.getBitmapwh(image.imagePath)[0];
            updata.height = image.getBitmapwh(image.imagePath)[1];
            data.circleCommentContentDatas.add(updata);
            data.user = new UserInfoData();
            data.user.avatar = userInfoData.avatar;
            data.user.id = userInfoData.id;
            data.user.nickName = userInfoData.nickName;
            data.userId = userInfoData.id;
            data.content = Sdtext.get(0);
        }
        data.sdcount = sdcount;
        data.creatTime = System.currentTimeMillis();
        // Index 0 keeps the newest post first; for example [A, B] becomes [N, A, B].
        list.add(0, data);
        item.list = list;
        writeTxtFile(gson.toJson(item));

    }

    /**
     * 将json转换为文本流写入文件中
     */
    public void writeTxtFile(String string) {
        try {
            // FileWriter truncates rather than appends, so each call replaces the whole cache. IO
            // errors are only printed, and the caller is not told.
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
                bw.write(string);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文本流为json
     */
    public String readTxtFile(String filePath) {
        File file1 = new File(filePath);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        String line = "";
        try {
            try {
                br = new BufferedReader(new FileReader(file1));
                // readLine drops line breaks, so lines are joined with nothing between them; this
                // is harmless for the single-line JSON that Gson writes by default.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } finally {
                if (br != null) br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 所需目录及文件
     */
    private void createOutDir() {
        File outDir = new File(dir);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        try {
            file = new File(outDir, outPutFile + dat);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取缓存的数据集合
     */
    public ArrayList<TopicContent> getSdTopiclist() {
        ArrayList<TopicContent> list = new ArrayList<TopicContent>();
        Gson gson = new Gson();
        TopicContentData data = gson.fromJson(readTxtFile(file.getAbsolutePath()), TopicContentData.class);
        // Falls back to a new empty list when the file holds no parsable data.
        return data != null ? data.list : list;
    }

    /**
     * 缓存数据
     */
    public void setSdTopiclist(ArrayList<TopicContent> list) {
        // A null list leaves the file untouched, while an empty list writes a container with no
        // posts.
        if (list != null) {
            TopicContentData data = new TopicContentData();
            data.list = list;
            Gson gson = new Gson();
            writeTxtFile(gson.toJson(data));
        }
    }

    /**
     * 删除缓存的数据
     */
    public void deleteSdList() {
        if (file.exists()) {
            // The file field still holds the path, so the next writeTxtFile recreates the file as
            // long as the directory exists.
            file.delete();
        }
    }

}
