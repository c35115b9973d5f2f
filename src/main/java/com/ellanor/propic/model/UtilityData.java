/*
 * Static helpers that format media durations and byte sizes for display and convert bitmaps to and
 * from Base64 text.
 */
package com.ellanor.propic.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UtilityData {
	
	/**
	 * Takes milliseconds. For example, "3725000" gives 3725 s, shown as "01:02:05". Hours wrap at
	 * 24, so 25 h shows as "01". A null or non-numeric input returns "", and an empty input is
	 * returned unchanged.
	 */
	public static String getCalDuration(String duration) {
		
		try {
			if (duration.length() > 0) {
				long data = Long.parseLong(duration);

				long s = (data/1000)%60;
				long m = ((data/1000)/60)%60;
				long h = (((data/1000)/60)/60)%24;

				return String.format("%02d:%02d:%02d", h,m,s);
			}
		} catch (Exception e) {
			return "";
		}

		return duration;
	}
	
	/**
	 * Uses integer division and strict comparisons. For example, 1536 gives {"1","Kb"} and exactly
	 * 1024 gives {"1024","B"}. Input that cannot be parsed throws NumberFormatException.
	 */
	public static String[] getCalSize(String size) {
		long dataSize = Long.parseLong(size);
		if (dataSize > 1024 * 1024) {
			
			return new String[] { String.valueOf(dataSize / (1024 * 1024)),
					"Mb" };
		} else if (dataSize > 1024) {

			return new String[] { String.valueOf(dataSize / (1024)),
					"Kb" };
		} else {

			return new String[] { String.valueOf(dataSize),
					"B" };
		}
	}
	
	/**
	 * Returns null when the Base64 decoding throws. BitmapFactory also returns null if the bytes
	 * are not an image.
	 */
	public static Bitmap StrToBitMap(String base64) {

		try {
			byte[] bytes = android.util.Base64
					.decode(base64, android.util.Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}

	}
	
	public static String BitMapToStr(Bitmap photo){
		//压缩处理  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality argument 100 has no effect.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		byte[] photoData = baos.toByteArray(); 
		return Base64.encodeToString(photoData, Base64.DEFAULT);
	}
	
}
