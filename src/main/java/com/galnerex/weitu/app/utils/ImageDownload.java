/*
 * Downloads one image over HTTP, saves it in a fixed folder on external storage and registers it
 * with the system image gallery. Progress and the outcome are shown through a progress HUD on the
 * given context. The static isDownloading flag is raised when a download starts and cleared after
 * a failure or after the save attempt.
 */
package com.galnerex.weitu.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.lcsky.SVProgressHUD;

public class ImageDownload {
	public static boolean isDownloading = false;
	public static final String IMAGEDOWNLOADFINSH = "com.galnerex.weitu.imagedownload.finsh";
	public static void performDownload(final Context context,final String imageURL){
        SVProgressHUD.showInView(context, "下载中，请稍候...", true);
        isDownloading = true;
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously: this method returns at once, and the handler below
        // finishes the work.
        client.get(imageURL, new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
                    Throwable error) {
            	// On failure no file is written, and the flag is cleared so another download can
            	// start.
            	SVProgressHUD.showInViewWithoutIndicator(context, "下载失败：无法获取文件", 1.0f);
                isDownloading =false;
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responesBytes) {
            	SVProgressHUD.showInView(context, "下载完成，保存中...", true);
                // The extension is everything after the last dot in the URL's last path segment;
                // for example, ".../a.jpg?x=1" gives "jpg". Without a dot, "jpg" is used.
                String lastSegment = Uri.parse(imageURL).getLastPathSegment();
                String fileFormat = (lastSegment != null && lastSegment.lastIndexOf(".") >= 0)
                        ? lastSegment.substring(lastSegment.lastIndexOf(".")+1) : "jpg";
                try {   
	                File localdirectory = new File(Environment.getExternalStorageDirectory()+"/com.galnerex/GalneRex");
	                if(!localdirectory.exists()){
	                	localdirectory.mkdirs();
	                }
                    // 文件保存位置
                    File file = new File(Environment.getExternalStorageDirectory()+"/com.galnerex/GalneRex/",Math.abs(imageURL.hashCode()) + "."+ fileFormat);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(responesBytes);
                    } finally {
                        fos.close();
                    }
                    String path = file.getPath();
                    
                   	if (path != null) {  
            	        String mimeType = null;  
            	        // The MIME type is looked up from the saved file's extension, and an
            	        // unknown extension falls back to image/jpg.
            	        String extension = MimeTypeMap.getFileExtensionFromUrl(path); 
            	        MimeTypeMap mime = MimeTypeMap.getSingleton(); 
            	        mimeType = mime.getMimeTypeFromExtension(extension);   

            	        if(mimeType == null){
            	        	mimeType = "image/jpg";
            	        }

            	        ContentValues values = new ContentValues();  
            	        // Registers the saved file with MediaStore by its path, with the current
            	        // time as its capture time.
            	        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis()); 
            	        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);  
            	        values.put(MediaStore.Images.ImageColumns.DATA, path);
            	        try{
            	        	context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            	        	SVProgressHUD.showInViewWithoutIndicator(context, "成功保存到相册！", 1.0f);
            	        }catch(SecurityException e){
            	        	SVProgressHUD.showInViewWithoutIndicator(context, "保存失败：没有相册访问权限", 1.0f);
            	        } 
            	    }else{
            	    	SVProgressHUD.showInViewWithoutIndicator(context, "保存失败：无法写入文件", 1.0f);
            	    }
                } catch (IOException e) {
                    e.printStackTrace();
                    SVProgressHUD.showInViewWithoutIndicator(context, "保存失败：无法写入文件", 1.0f);
                }
                // Reached after either outcome of the try above, so a later download can start.
                isDownloading = false;
            }

        });
	           
    }
}
