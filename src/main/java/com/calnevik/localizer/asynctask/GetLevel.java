/*
 * Fetches a Level by id off the main thread, first through the callback's own findFloorById and
 * otherwise from the endpoint with the session key sent as the sk parameter. The callback must be
 * a Localizer, since doInBackground casts it to one. onStart runs before the work. onError is
 * called from the background thread when any step throws. onSuccess runs on the main thread only
 * after a successful network fetch.
 */
package com.calnevik.localizer.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerException;

/**
 * @hide
 */
public class GetLevel extends AsyncTask<Long, Void, Level> {
	private String sessionKey;
	private boolean succeeded;
	private GetLevelCallback callback;
	
	public GetLevel(String sessionKey, GetLevelCallback callback) {
		this.sessionKey = sessionKey;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Level level) {
		if(succeeded)
			callback.onSuccess(level);
	}	

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected Level doInBackground(Long... levelIds) {
		Level level = null;
		try {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			long levelId = levelIds[0];
			// An id of 0 means no level: null is returned and no callback follows.
			if(levelId == 0)
				return null;
			level = ((Localizer)callback).findFloorById(levelId);
			if(level != null)
				return level;
			// A new client is built for each call, using TimeoutInitializer's long read timeout.
			Indooraendpoint api = CloudEndpointUtils.configure(new Indooraendpoint.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), new TimeoutInitializer())).build();
			level = api.getLevelForLocalizer(levelId).set("sk", sessionKey).execute();
			succeeded = true;
		} catch(Exception ex) {
			succeeded = false;
			callback.onError(new LocalizerException(ex));
		}
		return level;
	}
	
	public class TimeoutInitializer implements HttpRequestInitializer {
		@Override
		public void initialize(HttpRequest httpRequest) {
			httpRequest.setReadTimeout(5*60*1000); //wait 5 mins
		}
	}
	
	public interface GetLevelCallback {
		void onStart();
		void onSuccess(Level level);
		void onError(LocalizerException ex);
	}
}
