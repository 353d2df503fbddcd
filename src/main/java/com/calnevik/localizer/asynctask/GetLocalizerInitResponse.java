/*
 * Loads the localizer's init response, handing over a cached copy first and then refreshing it
 * from the endpoint. onPreExecute initialises LocalizerCache and, on a hit for the localizer id,
 * passes that copy to the callback and sets cachedApplied. The network fetch still runs, and
 * onPostExecute stores a response whose status is Success in the cache. After a cache hit this
 * task makes no further callback calls, so the fresh copy is only served on a later run. The
 * Context must also implement InitResponseCallback, since it is cast to one.
 */
package com.calnevik.localizer.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.core.LocalizerCache;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.localizer.LocalizerStatus;
import com.calnevik.localizer.error.LocalizerException;

/**
 * @hide
 */
public class GetLocalizerInitResponse extends AsyncTask<String, Void, LocalizerInitResponse> {
	private boolean succeeded;
	/**
	 * True once a cached response was delivered; every later callback from this task is then
	 * skipped.
	 */
	private boolean cachedApplied = false;
	private String sessionKey;
	private InitResponseCallback callback;
	private long localizerId = 0;
	private long floorId = 0;
	private double latitude = 0;
	private double longitude = 0;
	private Context context;
	
	public GetLocalizerInitResponse(Context context,String sessionKey, long localizerId, long floorId, double latitude, double longitude) {
		this.context = context;
		this.callback = (InitResponseCallback)context;
		this.sessionKey = sessionKey;
		this.localizerId = localizerId;
		this.floorId = floorId;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	protected LocalizerInitResponse doInBackground(String... params) {
		LocalizerInitResponse response = null;
		try {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			Indooraendpoint api = CloudEndpointUtils.configure(new Indooraendpoint.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), new InitTimeoutInitializer())).build();
			// The params given to execute are not used; every input comes from the constructor.
			response = api.getLocalizerInitResponse(this.latitude,this.floorId,this.longitude,this.localizerId).set("sk", sessionKey).execute();
			succeeded = true;
		} catch(Exception ex) {
			succeeded = false;
			// onException is called here on the background thread, not the main thread.
			if(!this.cachedApplied)
				callback.onException(new LocalizerException(ex));
		}
		return response;
	}
	
	@Override
    protected void onPostExecute(LocalizerInitResponse response) {
		if(succeeded) {
			// Any other status is reported with its code and message and is not cached.
			if(response.getStatus().equals(LocalizerStatus.Success.name())) {
				LocalizerCache.put(response, this.localizerId);
				if(!this.cachedApplied)
					callback.onResponse(response);
			} else {
				if(!this.cachedApplied)
					callback.onErrorResponse(response.getStatus(), response.getErrorMessage());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		LocalizerCache.init(context);
		LocalizerInitResponse initResponse = LocalizerCache.get(this.localizerId);
		if(initResponse != null) {
			callback.onResponse(initResponse);
			this.cachedApplied = true;
		}
	}
	
	public class InitTimeoutInitializer implements HttpRequestInitializer {
		@Override
		public void initialize(HttpRequest httpRequest) {
			httpRequest.setReadTimeout(3*60*1000); //wait 3 mins
		}
	}
	
	public interface InitResponseCallback {
		void onResponse(LocalizerInitResponse response);
		void onErrorResponse(String code, String errorMessage);
		void onException(LocalizerException ex);
	}
}
