/*
 * Loads video lists in the background and returns them to the picker's listener on the calling
 * thread. Every method pairs a Handler, created where the call is made, with a new Thread that
 * asks the shared AlbumControler for data. It then posts the list as a Message, and the Handler
 * delivers it to the listener. Results carry no request id, so a listener that receives
 * overlapping loads sees them in completion order.
 */
package com.ellanor.propic.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellanor.propic.controller.AlbumControler;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.ui.VideoSelectActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class VideoSelectDomain {
	
	private AlbumControler albumController;
	
	public VideoSelectDomain(Context context){
		albumController = new AlbumControler( context );
		
	}
	
	public void getAlbumVideosList( final String name,final VideoSelectActivity.OnLocalReccentListener listener,final Context context){
		
		// Creating the Handler needs a Looper on the calling thread, which ties the callback to
		// that thread, normally the main thread.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				listener.onPhotoLoaded((List<PhotoModelData>) msg.obj);
			}
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The name and context captured by the method are read from the worker thread. The
				// returned list, possibly null, goes to the listener as is.
				List<PhotoModelData> list = albumController.getAlbumForVideos( name,context  );
				Message msg  = new Message();
				msg.obj = list;
				handler.sendMessage( msg );
			}

			
		}).start();
		
	}
	
	public void getReccentVideosList( final VideoSelectActivity.OnLocalReccentListener listener ){
		
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				//回调 最近列表
				listener.onPhotoLoaded( (List<PhotoModelData>) msg.obj);
			}
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<PhotoModelData> list = albumController.getCurrentForVideos(  );
				
				Message msg  = new Message();
				msg.obj = list;
				handler.sendMessage( msg );
			}

			
		}).start();
		
	}
	
	public void updateAlbumVideosList( final VideoSelectActivity.OnLocalAlbumListener listener ){
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				//回调 相册列表
				listener.onAlbumLoaded( (List<AlbumModelData>) msg.obj  );
			}
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<AlbumModelData> list = albumController.getAlbumsForVideos(  );
				Message msg  = new Message();
				msg.obj = list;
				handler.sendMessage( msg );
			}

			
		}).start();
	}
	
}
