/*
 * Keeps a local list of circle posts as JSON in one text file on external storage, so posts built
 * from picked images or a recorded video can be stored and listed again. One shared instance is
 * made on the first request with the first Context, and its constructor fixes the file; every read
 * and write goes through that file field. The two builder methods each read the whole file, parse
 * it with Gson into a CircleListResult, put a new post at index 0 and write the whole result back,
 * so the newest post comes first. getSdCiclelist and setSdCiclelist read or replace the list as a
 * whole, and deleteSdList removes the file.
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

public class ErrorUpPic {
	
	private String outPutFile = "ErrorCicleListDataObject";
	private String dir = Environment.getExternalStorageDirectory() + File.separator
            + "/com.galnerex/GalneRex/Data/";
	private File file;
	private String dat=".txt";
	
	private Context mContext;
	/**
	 * The current user is cached at construction; the builders fetch it again while it is still
	 * null, and copy its avatar, id and nickname into each post.
	 */
	private UserInfoData userInfoData;
	private static ErrorUpPic cicleWriteObject;
	private ErrorUpPic(Context context){
		mContext = context;
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		createOutDir();
	}
	
	/**
	 * Later calls return the first instance, and the context they pass is not used.
	 */
	public static ErrorUpPic getCicleWriteObject(Context context){
		if(cicleWriteObject == null){
			cicleWriteObject = new ErrorUpPic(context);
		}
		return cicleWriteObject;
	}
	
	public void cicletoJson(ArrayList<ImageItem> dataList,ArrayList<String> map,long count){
		Gson gson = new Gson();
		// Reads the whole file; when the file holds no JSON the parse gives null, and an empty
		// result is started instead.
		CircleListResult circleListResult = gson.fromJson(readTxtFile(file.getAbsolutePath()),CircleListResult.class);
		if(circleListResult==null){
			circleListResult = new CircleListResult();
		}
		ArrayList<CircleListData> circleListDatas = circleListResult.data;
		CircleListData circleListData = new CircleListData();
		circleListData.circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
		for(int i=0;i<dataList.size();i++){
			ImageItem imageItem = dataList.get(i);
			CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
    		circleCommentContentData.url = "file://"+imageItem.imagePath;
    		circleCommentContentData.width = imageItem.getBitmapwh(imageItem.imagePath)[0]; 
    		circleCommentContentData.height = imageItem.getBitmapwh(imageItem.imagePath)[1]; 
    		circleListData.circleCommentContentDatas .add(circleCommentContentData);
    		
    		circleListData.user = new ImageDetailLikeData();
    		
    		if(userInfoData==null){
    			userInfoData = MWTUserManager.getInstance().getmCurrentUser();
    		}
    		
    		if(userInfoData!=null){
    			circleListData.user.avatar = userInfoData.avatar;
    			circleListData.user.id = userInfoData.id;
    			circleListData.user.nickName = userInfoData.nickName;
    			circleListData.user.nickname = userInfoData.nickName;
        		circleListData.userId =userInfoData.id;
    		}
    		circleListData.content = map.get(0);
		}
		circleListData.sdcount=count;
		circleListData.creatTime = System.currentTimeMillis();
		// Inserting at index 0 keeps the newest post first; the full list is then written back
		// over the file's previous contents.
		circleListDatas.add(0,circleListData);
		circleListResult.data=circleListDatas;
		writeTxtFile(gson.toJson(circleListResult));
	}
	
	public void writeTxtFile(String json) {  
        // FileWriter without append truncates the file, so each call replaces the whole JSON, and
        // it creates the file again after deleteSdList; errors are only printed.
        try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
            output.write(json);  
        } catch (IOException e) {  
            e.printStackTrace();
        }
    }  
	
	public  String readTxtFile(String TxtPath) {
		File file = new File(TxtPath);
        StringBuffer data = null;
        BufferedReader reader = null;
        try {
        	// The buffer exists before the file is opened, so a missing or unreadable file gives
        	// an empty string rather than null.
        	data = new StringBuffer();
            reader = new BufferedReader(new FileReader(file)); 
            String tempString = null;   

            // Lines are joined with no separator, so line breaks inside the stored text are lost.
            while ((tempString = reader.readLine()) != null) {  
            	data.append(tempString);
            }  
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
        return data.toString();
    }
	
	private void createOutDir() {
		File outDir = new File(dir);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		try {
			file = new File(outDir, outPutFile + dat);
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
				e.printStackTrace();
		}		
    }
	
	/**
	 * Returns an empty list when the file holds no JSON, and otherwise the data list parsed from
	 * it.
	 */
	public ArrayList<CircleListData> getSdCiclelist(){
		ArrayList<CircleListData> circleListData = new ArrayList<CircleListData>();
		Gson gson = new Gson();
		CircleListResult circleListResult = gson.fromJson(readTxtFile(file.getAbsolutePath()), CircleListResult.class);
		if(circleListResult != null){
			circleListData = circleListResult.data;
		}
		return circleListData;
	}
	
	public void setSdCiclelist(ArrayList<CircleListData> data){
		if(data!=null){
			CircleListResult circleListResult = new CircleListResult();
			circleListResult.data = data;
			Gson gson = new Gson();
			writeTxtFile(gson.toJson(circleListResult));
		}
	}
	
	public void deleteSdList(){
		if(file.exists()){
			file.delete();
		}
	}
	
	public void cicleVideotoJson(File file,String path,String content){
		
		Gson gson = new Gson();
		CircleListResult circleListResult = gson.fromJson(readTxtFile(this.file.getAbsolutePath()),CircleListResult.class);
		if(circleListResult==null){
			circleListResult = new CircleListResult();
		}
		ArrayList<CircleListData> circleListDatas = circleListResult.data;
		CircleListData circleListData = new CircleListData();
		circleListData.type=4;
		circleListData.circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
		CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
		circleCommentContentData.url = file.getAbsolutePath();
		circleCommentContentData.thumbnail = path;
		circleCommentContentData.width = 480; 
		circleCommentContentData.height = 480; 
		circleListData.circleCommentContentDatas.add(circleCommentContentData);
		
		circleListData.user = new ImageDetailLikeData();
		if(userInfoData==null){
			userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		}
		if(userInfoData!=null){
			circleListData.user.avatar = userInfoData.avatar;
			circleListData.user.id = userInfoData.id;
			circleListData.user.nickName = userInfoData.nickName;
			circleListData.user.nickname = userInfoData.nickName;
			circleListData.userId =userInfoData.id;
		}
		circleListData.content = content;
		circleListData.creatTime = System.currentTimeMillis();
		circleListDatas.add(0,circleListData);
		circleListResult.data=circleListDatas;
		writeTxtFile(gson.toJson(circleListResult));
	}

}
