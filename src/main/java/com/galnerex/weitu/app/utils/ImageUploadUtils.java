/*
 * Uploads a list of photos one at a time, starting from the constructor. Each photo's path must
 * have an extension. A large photo is rescaled into a temporary file before AssertUploadService
 * sends it. Each success callback stores the returned AvaterData with the item's coordinates, then
 * starts the next photo until PHOTONUM reaches the list size, and finally hands the collected list
 * to the listener. When a response is empty or an upload fails, pending CicleWriteObject records
 * whose sdcount equals the item's sdtime move to ErrorUpPic. A progress HUD is shown unless
 * isFromService is set.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.lcsky.SVProgressHUD;

public class ImageUploadUtils {
	private static final String TAG="ImageUploadUtils";
	private Context mContext;
	/**
	 * Photos in upload order; each item supplies imagePath, latitude, longitude and the sdtime
	 * used to match pending records.
	 */
	private ArrayList<ImageUploadItem> imageItems;
	/**
	 * Each instance keeps its own. During an upload it is the 1-based number of the
	 * current photo, so the current item is PHOTONUM-1 and the next is PHOTONUM. With three items
	 * it runs 1, 2, 3 and then resets to 0.
	 */
	public int PHOTONUM=0;
	/**
	 * Taken at the start of each photo and released when that photo's result arrives or its path
	 * is rejected.
	 */
	private Lock lock = new ReentrantLock();
	private OnImageUploadUtilsListener mOnCallBack;
	/**
	 * True when there is exactly one item, so the HUD text carries no photo number.
	 */
	private boolean uponlyflag=false;
	/**
	 * Results gathered over the whole run in upload order; a photo whose response was null adds
	 * nothing, so this can be shorter than imageItems.
	 */
	private ArrayList<AvaterData> UploadDataList=new ArrayList<AvaterData>();
	/**
	 * When true, the uploading HUD is not shown, though the bad-format HUD still is.
	 */
	private boolean isFromService=false;
	private boolean isFromEditArtcle = false;
	
	/**
	 * Work starts here, so the first photo is processed before setmOnCallBack can be called on the
	 * new instance.
	 */
	public ImageUploadUtils(Context context,ArrayList<ImageUploadItem> imageItems,boolean isFromService) {
		this.imageItems=imageItems;
		this.mContext=context;
		this.isFromService=isFromService;
		initImage();
	}
	
	public void setisFromEditArtcle(boolean is){
		this.isFromEditArtcle = is;
	}
	
	/**
	 * A null or empty list uploads nothing and reports code -1 if a listener is already set.
	 */
	private void initImage(){
		if(imageItems!=null&&imageItems.size()>0){
			if(imageItems.size()>1){
				uponlyflag=false;
			}else{
				uponlyflag=true;
			}
			
			// Reset to 0 because uploadPhotos increments it first, making the first photo number
			// 1.
			PHOTONUM=0;
			uploadPhotos(imageItems.get(PHOTONUM).imagePath);
		}else{
			if(mOnCallBack!=null){
				mOnCallBack.onFailure(-1, "没有找到需要上传的图片路径");
			}
		}
	}
	
	private void uploadPhotos(String filePath){
		lock.lock();
		// Incremented before the HUD text, so the message shows the 1-based number of this photo.
		PHOTONUM++;
		if(uponlyflag){
			if(!isFromService){
				SVProgressHUD.showInView(mContext, "正在上传照片...", true);
			}
		}else{
			if(!isFromService){
				SVProgressHUD.showInView(mContext, "正在上传第"+(PHOTONUM)+"照片...", true);
			}
		}
		Bitmap bitmap=null;
		// The rotation degree is passed to both rescaling helpers below.
		int degree = PictureUtil.readPictureDegree(filePath);
		LogUtils.i(TAG, degree+"");
		// 图片的大小是否符合上传的要求
		 String attchFilePath = "";

		// For "/sdcard/a.jpg" this gives the index of ".jpg"; a name without a dot gives -1.
		int lastdot=filePath.lastIndexOf(".");  
		// A path with no dot, or only a leading one, stops here and the listener is told.
		if(lastdot<=0){
			SVProgressHUD.showInViewWithoutIndicator(mContext, "请上传正确的图片格式", 2f);
			lock.unlock();
			// Posted, so that a listener set after the constructor hears of the first photo too.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if(mOnCallBack!=null){
						mOnCallBack.onFailure(-1, "请上传正确的图片格式");
					}
				}
			});
			return;
		}
		// Keeps the dot, e.g. ".webp", which is compared case-sensitively below.
		String filetype = filePath.substring(lastdot,filePath.length());
		
		Log.i(TAG, filetype);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
		// pixels.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		double srcSize = SystemUtils.FormetFileSize(SystemUtils.getFilepathSize(filePath),2);
		// Rescales only when the size is over 600 and the image is wider than 640 or is ".webp"; a
		// 1000-wide jpg of size 700 is rescaled, a 500-wide jpg of size 700 is sent unchanged.
		if (srcSize > 600&&(op.outWidth > 640||filetype.equals(".webp" ))) {
			try {
				bitmap = PictureUtil.getimage(filePath,degree);
				attchFilePath = PictureUtil.createTempFile(bitmap,filePath);
				
				srcSize = SystemUtils.FormetFileSize(
						SystemUtils.getFilepathSize(attchFilePath), 2);
				// If the first rescale drops below 80, the photo is redone with getupsizeimage and
				// its temp file replaces the first one.
				if (srcSize < 80) {
					bitmap =PictureUtil.getupsizeimage(filePath,degree);
					attchFilePath = PictureUtil.createTempFile(bitmap,filePath);
					
				}
				// Frees the bitmap's pixel memory once the temp file is written.
				bitmap.recycle();
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O error the original file is uploaded instead.
				attchFilePath = filePath;
			}
			if (TextUtils.isEmpty(attchFilePath)) {
				attchFilePath = filePath;
			}
		}else{
			attchFilePath = filePath;
		}
		
		if(TextUtils.isEmpty(attchFilePath)){
			attchFilePath=filePath;
		}
		
		if(!TextUtils.isEmpty(attchFilePath)){
			// Asynchronous: the rest of the chain, including the next photo, runs from these
			// callbacks.
			AssertUploadService.getInstall().uploadFile(mContext, attchFilePath, new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String data) {
					lock.unlock();
					// The result is read from the service singleton, not parsed from data.
					AvaterData mAvaterData=AssertUploadService.getInstall().getmAssertData();
					SVProgressHUD.dismiss(mContext);
					if(mAvaterData!=null){
						
						// PHOTONUM-1 is the item just sent; after the second photo PHOTONUM is 2,
						// so index 1.
						if(PHOTONUM-1>=0){
							ImageUploadItem item=imageItems.get(PHOTONUM-1);
							mAvaterData.latitude=item.latitude;
							mAvaterData.longitude=item.longitude;
						}
						
						UploadDataList.add(mAvaterData);
					}else{
						// A null result is reported, but the chain still goes on to the next
						// photo.
						if(mOnCallBack!=null){
							if(imageItems.size()>1){
								mOnCallBack.onFailure(-1,"您的第"+(PHOTONUM)+"图片上传失败");
							}else{
								mOnCallBack.onFailure(-1,"上传图片返回数据为空");
							}
						}
						ArrayList<CircleListData> list=CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
						ArrayList<CircleListData> errorlist = ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
						if(list!=null){
							// Moves every record whose sdcount equals this photo's sdtime to the
							// error list.
							for(int i=0;i<list.size();i++){
								if(list.get(i).sdcount==imageItems.get(PHOTONUM-1).sdtime){
									errorlist.add(list.get(i));
									// Stepping i back after the removal keeps the element that
									// shifted into slot i from being skipped.
									list.remove(i--);
								}
							}
							// Both lists are written back so the move persists.
							CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(list);
							ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(errorlist);
						}
					}
					
					// With three items, after the third response PHOTONUM is 3, so it resets to 0
					// and the listener gets the collected list; otherwise index PHOTONUM is the
					// next photo.
					if(PHOTONUM==imageItems.size()){
						PHOTONUM=0;
						if(mOnCallBack!=null){
							mOnCallBack.onSuccess(UploadDataList);
						}
					}else{
						uploadPhotos(imageItems.get(PHOTONUM).imagePath);
					}
				}
				
				@Override
				public void onFailure(int code, String error) {
					SVProgressHUD.dismiss(mContext);
					// The unlock is wrapped, so an exception it throws is only printed and the
					// listener is still told.
					try {
						lock.unlock();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					if(mOnCallBack!=null){
						// With several items the message is prefixed with the 1-based photo
						// number.
						if(imageItems.size()>1){
							mOnCallBack.onFailure(code, "您的第"+(PHOTONUM)+"图片，"+error);
						}else{
							mOnCallBack.onFailure(code, error);
						}
						Log.e("fail", error);
						// Pending records are moved only when a listener is set, because this work
						// sits inside that check.
						ArrayList<CircleListData> list=CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
						ArrayList<CircleListData> errorlist = ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
						if(list!=null){
							for(int i=0;i<list.size();i++){
								// Guards the lookup of the current item before matching sdtime.
								if(PHOTONUM-1<imageItems.size()){
									if(list.get(i).sdcount==imageItems.get(PHOTONUM-1).sdtime){
										errorlist.add(list.get(i));
										list.remove(i--);
									}
								}
							}
							CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(list);
							ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(errorlist);
						}
					
					}
				}

				@Override
				public void onCache(int code, String data) {
					
				}
			});
		}else{
			if(mOnCallBack!=null){
				mOnCallBack.onFailure(-1, "上传的图片路径为空");
			}
		}
	}
	private void uploadEditArtclePhotos(String filePath){
		lock.lock();
		PHOTONUM++;
		if(uponlyflag){
			if(!isFromService){
				SVProgressHUD.showInView(mContext, "正在上传照片...", true);
			}
		}else{
			if(!isFromService){
				SVProgressHUD.showInView(mContext, "正在上传第"+(PHOTONUM)+"照片...", true);
			}
		}
		Bitmap bitmap=null;
		int degree = PictureUtil.readPictureDegree(filePath);
		LogUtils.i(TAG, degree+"");
		// 图片的大小是否符合上传的要求
		 String attchFilePath = "";

		int lastdot=filePath.lastIndexOf(".");  
		if(lastdot<=0){
			SVProgressHUD.showInViewWithoutIndicator(mContext, "请上传正确的图片格式", 2f);
			return;
		}
		String filetype = filePath.substring(lastdot,filePath.length());
		
		Log.i(TAG, filetype);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		double srcSize = SystemUtils.FormetFileSize(SystemUtils.getFilepathSize(filePath),2);
		if (srcSize > 600&&(op.outWidth > 640||filetype.equals(".webp" ))) {
			try {
				bitmap = PictureUtil.getimage(filePath,degree);
				attchFilePath = PictureUtil.createTempFile(bitmap,filePath);
				
				srcSize = SystemUtils.FormetFileSize(
						SystemUtils.getFilepathSize(attchFilePath), 2);
				if (srcSize < 80) {
					bitmap =PictureUtil.getupsizeimage(filePath,degree);
					attchFilePath = PictureUtil.createTempFile(bitmap,filePath);
					
				}
				bitmap.recycle();
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
				attchFilePath = filePath;
			}
			if (TextUtils.isEmpty(attchFilePath)) {
				attchFilePath = filePath;
			}
		}else{
			attchFilePath = filePath;
		}
		
		if(TextUtils.isEmpty(attchFilePath)){
			attchFilePath=filePath;
		}
		
		if(!TextUtils.isEmpty(attchFilePath)){
			AssertUploadService.getInstall().uploadFile(mContext, attchFilePath, new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String data) {
					lock.unlock();
					AvaterData mAvaterData=AssertUploadService.getInstall().getmAssertData();
					SVProgressHUD.dismiss(mContext);
					if(mAvaterData!=null){
						
						if(PHOTONUM-1>=0){
							ImageUploadItem item=imageItems.get(PHOTONUM-1);
							mAvaterData.latitude=item.latitude;
							mAvaterData.longitude=item.longitude;
						}
						
						UploadDataList.add(mAvaterData);
					}else{
						if(mOnCallBack!=null){
							if(imageItems.size()>1){
								mOnCallBack.onFailure(-1,"您的第"+(PHOTONUM)+"图片上传失败");
							}else{
								mOnCallBack.onFailure(-1,"上传图片返回数据为空");
							}
						}
						ArrayList<CircleListData> list=CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
						ArrayList<CircleListData> errorlist = ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
						if(list!=null){
							for(int i=0;i<list.size();i++){
								if(list.get(i).sdcount==imageItems.get(PHOTONUM-1).sdtime){
									errorlist.add(list.get(i));
									list.remove(i);
								}
							}
							CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(list);
							ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(errorlist);
						}
					}
					
					if(PHOTONUM==imageItems.size()){
						PHOTONUM=0;
						if(mOnCallBack!=null){
							mOnCallBack.onSuccess(UploadDataList);
						}
					}else{
						uploadPhotos(imageItems.get(PHOTONUM).imagePath);
					}
				}
				
				@Override
				public void onFailure(int code, String error) {
					SVProgressHUD.dismiss(mContext);
					try {
						lock.unlock();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					if(mOnCallBack!=null){
						if(imageItems.size()>1){
							mOnCallBack.onFailure(code, "您的第"+(PHOTONUM)+"图片，"+error);
						}else{
							mOnCallBack.onFailure(code, error);
						}
						Log.e("fail", error);
						ArrayList<CircleListData> list=CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
						ArrayList<CircleListData> errorlist = ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
						if(list!=null){
							for(int i=0;i<list.size();i++){
								if(PHOTONUM-1<imageItems.size()){
									if(list.get(i).sdcount==imageItems.get(PHOTONUM-1).sdtime){
										errorlist.add(list.get(i));
										list.remove(i);
									}
								}
							}
							CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(list);
							ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(errorlist);
						}
					
					}
				}

				@Override
				public void onCache(int code, String data) {
					
				}
			});
		}else{
			if(mOnCallBack!=null){
				mOnCallBack.onFailure(-1, "上传的图片路径为空");
			}
		}
	}
	
	/**
	 * Replaces any earlier listener; it only hears of events that happen after it is set.
	 */
	public void setmOnCallBack(OnImageUploadUtilsListener onCallBack) {
		this.mOnCallBack = onCallBack;
	}
}
