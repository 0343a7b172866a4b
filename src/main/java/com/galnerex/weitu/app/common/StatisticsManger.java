/*
 * Buffers statistic records in memory, appends them as JSON lines to files in a cache subfolder,
 * and later uploads those files one by one before deleting them. addStatist adds to statistList.
 * Once the list holds more than 400 records (more than 1 via exitApp), a background thread moves
 * them into uploadStatistList and writes them to the current file under the instance lock.
 * uploadStatistics gathers non-empty files into olderList and uploads them in order, each success
 * starting the next; all of them are deleted after the last one succeeds. The instance is a lazily
 * created singleton.
 */
package com.galnerex.weitu.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galnerex.weitu.app.model.StatisticModel;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StatisticsManger {

	private static final String TAG = StatisticsManger.class.getSimpleName();
	public static final String Found = "y";
    private static StatisticsManger statisticsManger;
    private static File fileDir;
    private FileOutputStream outStream;
    /**
     * 保存后的文件地址
     */
    private ArrayList<String> fileList = new ArrayList<String>();
    /**
     * Non-empty files found by the last upload scan, uploaded in index order and deleted together.
     */
    private ArrayList<String> olderList = new ArrayList<String>();
    private String fileName;
    /**
     * 保存文件的最大的长度
     */
    private final static long maxFileSize = 1024 * 1024;
    /**
     * Count of files handed to uploadFile in the current run, so olderList.get(uploadCount) is the
     * next file to send.
     */
    private int uploadCount = 0;
    /**
     * 记录的结构化列表
     */
    private ArrayList<StatisticModel> statistList = null;
    /**
     * 要上传的列表
     */
    private ArrayList<StatisticModel> uploadStatistList = null;
    /**
     * Because the check is size > 400, a flush moves at least 401 records.
     */
    private final static Integer maxDataListSize = 400;//提交大小
    /**
     * Context
     */
    private Context mContext;

    private StatisticsManger(Context context) {
        this.mContext = context;
        if(statistList == null){
            statistList = new ArrayList<StatisticModel>();
        }
        if(uploadStatistList == null){
            uploadStatistList = new ArrayList<StatisticModel>();
        }
        // the statistics folder inside the app's cache, never the cache root that holds other files
        fileDir = new File(StorageUtils.getCacheDirectory(mContext), "com.galnerex/weitu/imageloader/Cache/statistics/");

    }

    /**
     * Not synchronized: the first call creates the instance and keeps its Context, and later calls
     * reuse it.
     */
    public static StatisticsManger getInstall(Context context) {
        if (statisticsManger == null) {
            statisticsManger = new StatisticsManger(context);
        }
        return statisticsManger;
    }

    private String createFilepath() {
        // Named by the current millisecond time. The path is recorded in fileList so later writes
        // find it.
        fileName = System.currentTimeMillis() + ".txt";
        File file;
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        file = new File(fileDir, fileName);
        if (!fileDir.exists()) {
            file.mkdir();
        }
        fileList.add(file.getAbsolutePath());

        return file.getAbsolutePath();
    }

    private File getCurrentFile(){
        String filepath = "";
        if(fileList.size() > 0 ){
        	filepath = fileList.get(0);
        }else{
        	filepath = createFilepath();
        }
        File file = new File(filepath);
        // A file larger than 1 MiB (1048576 bytes) is replaced by a freshly created one.
        if(file.length() > maxFileSize){
        	filepath = createFilepath();
            file = new File(filepath);
        }
        return file;
    }

    private void saveStatisticsList() {
        if (uploadStatistList != null) {
            try {
                File file = getCurrentFile();
                // A file that already has data is appended to; an empty or new file is written
                // from the start.
                if (file.length() > 0) {
                    outStream = new FileOutputStream(file, true);
                } else {
                    outStream = new FileOutputStream(file);
                }
                // Each non-null record becomes one line ending in CRLF; an empty JSON string still
                // leaves a blank line.
                for (int i = 0; i < uploadStatistList.size(); i++) {
                    if (uploadStatistList.get(i) != null) {
                        String json = uploadStatistList.get(i).toJson();
                        if (!TextUtils.isEmpty(json)) {
                            outStream.write(json.getBytes());
                        }
                        outStream.write(newLine());
                    }
                }
                outStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing in finally empties the batch whether or not the write succeeded, so
                // these records are never written again.
                uploadStatistList.clear();
                closeOutStream();
            }
        }
    }
    
    private void closeOutStream(){
    	
    	if(outStream != null){
    		try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    private byte[] newLine(){
    	return "\r\n".getBytes();
    }
    /**
     * 
     * 上传缓存目录中的统计文件
     */
    public void uploadStatistics(){
    	// Starts a new run from the first non-empty file; the chain continues only while uploads
    	// succeed.
    	uploadCount = 0;
    	File file = getUploadFile();
    	if(file != null){
    		uploadFile(file);
    	}
    	 
    }
    
    private File getUploadFile(){
    	synchronized (this) {
    		olderList.clear();
    		// later writes start a new file, so files collected here are not appended to
    		fileList.clear();
    		File file = null;
    		File[] files = null;
    		// Only files with data are queued; empty files stay on disk.
    		if(fileDir.exists() || fileDir.isDirectory()){
    			files = fileDir.listFiles();
    		}
    		if(files != null){
    			for(int i = 0; i < files.length; i++){
    				long len = files[i].length();
    				if(len > 0 ){
    					olderList.add(files[i].getAbsolutePath());
    				}
    			}
    			if(olderList.size() > 0){
    				file =new File(olderList.get(0));
    			}
    			if(file == null){
    				return null;
    			}else{
    				return file;
    			}
    		}
		}
    	
    	return null;
    }

    private void uploadFile(final File file){
    	HomeManager homeMgr = HomeManager.getInstall(mContext);
    	if(file != null){
    		// After this increment, uploadCount indexes the next file in olderList.
    		uploadCount ++;
    		if(uploadCount == (olderList.size() + 1)){
    			deletOldList();
    		}else{
	    		try {
					homeMgr.uploadStatics(file, new OnAsyncResultListener() {
						@Override
						public void onSuccess(Object result) {
							String info = (String) result;
							LogUtils.i(TAG, info);
							// With three files, sends happen at counts 1, 2 and 3. After the third
							// success, 3 < 3 is false and all three files are deleted.
							if(uploadCount < olderList.size()){
								File file = new File(olderList.get(uploadCount));
								uploadFile(file);
							}else{
								deletOldList();
							}
							 
						}
	
						@Override
						public void onFailure(int errorCode, String errorMessage) {
							// A failure ends the chain without deleting anything, so the next
							// uploadStatistics scan finds the same files again.
							LogUtils.i(TAG, errorMessage);
						}
	
						@Override
						public void onCache(int type, Object cache) {
						}
					});
				} catch (Exception e) {
				}
    		}
    	}
    }
    
    private void deletOldList() {

    	// Holding the instance lock keeps deletion from overlapping a getUploadFile scan or a
    	// flush.
    	synchronized (this) {
    		for(int j = 0; j <olderList.size();j++){
    			new File(olderList.get(j)).delete();
    		}
    		olderList.clear();
		}
    }

    public synchronized void addStatist(StatisticModel statist) {
        if (statistList == null) {
            statistList = new ArrayList<StatisticModel>();
        }
        // Each record gets the manager's Context before it is buffered.
        statist.setContext(mContext);
        statistList.add(statist);
        isSaveStatistics(maxDataListSize);
    }

    public synchronized void addStatist(String coord_action, String coord_port, String referer) {
        LogUtils.i(TAG, "action=" + coord_action + ",coord_port:" + coord_port + ",referer:" + referer);
        StatisticModel statist = new StatisticModel(coord_action, coord_port, referer);
        addStatist(statist);
    }

    public void exitApp() {
        // A threshold of 1 flushes the buffer whenever it holds two or more records.
        isSaveStatistics(1);
    }

    public void startApp(String coord_port, String referer) {
        addStatist("start", coord_port, referer);
    }

    public void stopApp(String coord_port, String referer) {
        addStatist("stop", coord_port, referer);

    }

    private void isSaveStatistics(int maxSize) {
        if (statistList.size() > maxSize) {
            // The write runs off the caller's thread. Because addStatist holds the same lock,
            // copying starts only after the adding call returns.
            new Thread() {
                @Override
                public void run() {
                    synchronized (StatisticsManger.this) {
                        if (uploadStatistList == null) {
                            uploadStatistList = new ArrayList<StatisticModel>();
                        }
                        uploadStatistList.addAll(statistList);
                        statistList.clear();
                        saveStatisticsList();
                    }
                }
            }.start();
        }
    }
}
