/*
 * Loads image lists for the photo picker without blocking the caller. Each method creates a
 * Handler on the calling thread, queries the shared AlbumControler on a fresh Thread, and sends
 * the list back in a Message so that the listener runs on the caller's thread. No request is
 * cancelled or deduplicated, so repeated calls start repeated threads.
 */
package com.ellanor.propic.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellanor.propic.controller.AlbumControler;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.ui.PhotoSelectActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class PhotoSelectDomain {

	private AlbumControler albumController;

	public PhotoSelectDomain(Context context) {
		albumController = new AlbumControler(context);

	}

	public void getAlbumItems(final String name,
			final PhotoSelectActivity.OnLocalReccentListener listener) {

		// Because this Handler binds to the caller's Looper, the method must be called on a Looper
		// thread, usually the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				listener.onPhotoLoaded((List<PhotoModelData>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<PhotoModelData> list = albumController.getAlbumForImages(name);
				Message msg = new Message();
				msg.obj = list;
				handler.sendMessage(msg);
			}

		}).start();

	}

	public void getReccentItems(final PhotoSelectActivity.OnLocalReccentListener listener) {
		// This try covers only what happens on the calling thread, such as creating the Handler
		// without a Looper or starting the thread. An exception thrown inside run() on the worker
		// thread is not caught here.
		try{
			final Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					// callback recents list
					listener.onPhotoLoaded((List<PhotoModelData>) msg.obj);
				}
			};
			new Thread(new Runnable() {
		
				@Override
				public void run() {
					List<PhotoModelData> list = albumController.getCurrentForImages();
					Message msg = new Message();
					msg.obj = list;
					handler.sendMessage(msg);
				}
		
			}).start();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void updateAlbumList(final PhotoSelectActivity.OnLocalAlbumListener listener) {
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// callback album list
				listener.onAlbumLoaded((List<AlbumModelData>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<AlbumModelData> list = albumController.getAlbumsForImages();
				Message msg = new Message();
				msg.obj = list;
				handler.sendMessage(msg);
			}

		}).start();
	}

}
