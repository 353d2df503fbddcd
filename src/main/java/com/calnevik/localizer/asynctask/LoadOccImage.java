/*
 * Decodes a stored PNG for a venue level into a Bitmap off the main thread. execute takes four
 * values in order: venue id and level id as Long, then the level version and the occ version as
 * Integer, and the file path is built from them under the app's files directory. On failure
 * onError is called from the background thread, then onFailure on the main thread; on success
 * onLoaded receives the bitmap.
 */
package com.calnevik.localizer.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calnevik.localizer.error.LocalizerException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @hide
 */
public class LoadOccImage extends AsyncTask<Object, Void, Bitmap> {
	private boolean succeeded;
	private Context context;
	private LoadOccImageCallback callback;

	public LoadOccImage(Context context, LoadOccImageCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		if(succeeded)
			callback.onLoaded(result);
		else
			callback.onFailure();
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		InputStream is = null;
		Bitmap bmp = null;
		try {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			long dt = System.currentTimeMillis();
			long venueId = (Long) params[0];
			long levelId = (Long) params[1];
			int levelVersion = (Integer) params[2];
			int occVersion = (Integer) params[3];
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_8888 stores 4 bytes per pixel with full alpha.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Example: venue 12, level 34, versions 2 and 5 give 12/34-v2/34-v2_occ-v5.png under
			// files/Calnevik.
			String imageFile = venueId + "/" + levelId + "-v" + levelVersion + "/" + levelId + "-v" + levelVersion + "_occ-v" + occVersion + ".png";
			String filePath = String.format("%s/Calnevik/%s", context.getFilesDir().getAbsolutePath(), imageFile);
			is = new BufferedInputStream(new FileInputStream(filePath));
	        bmp = BitmapFactory.decodeStream(is,  null, options);
			succeeded = true;
		} catch(Exception ex) {
			succeeded = false;
			callback.onError(new LocalizerException(ex));
		} finally {
			// The stream is closed whether decoding worked or not; a close failure is only printed
			// and does not change the result.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	
	public interface LoadOccImageCallback {
		void onLoaded(Bitmap bmp);
		void onFailure();
		void onError(LocalizerException ex);
	}
}
