package com.galnerex.weitu.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;

import java.util.ArrayList;

/**
 * Marks circle posts failed while offline, and restarts the failed picture uploads once a network
 * is active.
 */
public class MyNetReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Having no active network of any type counts as offline.
		if (manager.getActiveNetworkInfo() == null) {
			CircleManager.getInstall(context).setFail();
		} else {
			// Network is back: resubmit posts whose pictures failed to upload
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the main thread and starts UpLoadPicService once for each failed
					// post.
					ArrayList<CircleListData> list = ErrorUpPic.getCicleWriteObject(context).getSdCiclelist();
					for(int i=0;i<list.size();i++){
						if (list.get(i).id != 0) {
							continue; // published already
						}
						ArrayList<ImageUploadItem> imageUploadItems=new ArrayList<ImageUploadItem>();
						for(int j=0;j<list.get(i).getCircleCommentContentDatas().size();j++){
							CircleCommentContentData data=list.get(i).getCircleCommentContentDatas().get(j);
							ImageUploadItem item=new ImageUploadItem();
							// The stored url ("file://" + path) gives both the image path and the thumbnail path.
							item.thumbnailPath=data.url.replaceFirst("^file://", "");
							item.imagePath=item.thumbnailPath;
							// sdtime finds the post again when the service has published it
							item.sdtime=list.get(i).sdcount;
							imageUploadItems.add(item);
						}
						ArrayList<String> infoList=new ArrayList<String>();
						
						// Info order is the title (text), a blank entry, then the first picture's tag, so
						// every post needs at least one picture.
						infoList.add(list.get(i).text);
						infoList.add(" ");
						infoList.add(list.get(i).getCircleCommentContentDatas().get(0).tag);
						Intent in=new Intent(UpLoadPicService.UPLoadPicService);
						Bundle bundle=new Bundle();
						bundle.putSerializable(UpLoadPicService.UPLoadPicServicePIC, imageUploadItems);
						bundle.putSerializable(UpLoadPicService.UPLoadPicServiceINFO, infoList);
						bundle.putInt(UpLoadPicService.UPLoadPicFrom, 0);
						bundle.putBoolean(UpLoadPicService.UpLoadPicFromError, true);
						in.putExtras(bundle);
						// Naming the package makes the intent explicit, which Android requires for
						// starting services.
						in.setPackage(context.getPackageName());
						context.startService(in);
						Log.e("nonet", i+"");
					}
					
				}
			}).start();
			
		}
	}
}
