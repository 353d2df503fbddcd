package com.calnevik.mapview.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.core.LocalizerCache;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.MapViewBundle;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;

/**
 * Asynchronous job task which fetches map data from the cloud
 */

public class FetchMapDataJob extends Job {
    /** Token sent with the requests */
    private final String token;
    /** ID of the level selected (if any) */
    private final Long levelId;
    /** Defines the scope of the map data that is being fetched */
    private final DataScope scope;
    /** ID of the building selected (if any) */
    private final Long buildingId;
    /** Version id sent with the requests */
    private final Long versionId;
    /** Scope parameter sent to the back end */
    private int levelSpan;
    /** Retrieved map content */
    private MapViewBundle responseData;
    /** Retrieved base object of the retrieved data */
    private Identifier2 result;
    private Throwable response;
    /** Retrieval was successful or not */
    private boolean succeeded = false;
    /** True if the data was found in the local cache when the job was added */
    private boolean addedOk = false;
    /** Listener for asynchronous request callback */
    private Callback2 listener;

    public FetchMapDataJob(int id, String sk, Long levelId, DataScope scope, Long buildingId, Long versionId) {
        super(new Params(id));
        this.token = sk;
        this.levelId = levelId;
        this.scope = scope;
        this.buildingId = buildingId;
        // The map screen passes no version; it then asks for version 0.
        this.versionId = versionId != null ? versionId : 0L;
        this.listener = listener;
        // levelSpan is the scope value sent to the back end, and it is also part of the
        // LocalizerCache key. ALL_DATA matches no case and leaves it at 0.
        switch (scope) {
            case ONLY_LEVEL:
                this.levelSpan = 2;
                break;
            case ALL_BUT_ONE_LEVEL:
                this.levelSpan = 3;
                break;
            case ONLY_BUILDINGS:
                this.levelSpan = 1;
                break;
        }
    }

    public DataScope getScope() {
        return scope;
    }

    public MapViewBundle getBundle() {
        return responseData;
    }

    public Throwable getError() {
        return response;
    }

    public Identifier2 getVenue() {
        return result;
    }

    public boolean isFromCache() {
        return addedOk;
    }

    public boolean isSuccessful() {
        return succeeded;
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    @Override
    public void onAdded() {
        // This looks in the local cache when the job is queued. A hit sets both addedOk and
        // succeeded, so the result can be used at once. onRun does not check these flags and still
        // fetches.
        switch (scope) {
            case ONLY_BUILDINGS:
                responseData = LocalizerCache.getMapViewBundle(buildingId);
                // A cached bundle without a venue counts as a miss.
                if (responseData == null || responseData.getVenue() == null) { return; }
                result = responseData.getVenue();
                break;
            case ONLY_LEVEL:
                result = LocalizerCache.getVenue(levelSpan, buildingId, levelId);
                if (result == null) { return; }
                break;
            case ALL_BUT_ONE_LEVEL:
                result = LocalizerCache.getVenue(levelSpan, buildingId,levelId);
                if (result == null) { return; }
                break;
            // ALL_DATA has no cached form, so both flags stay false.
            default:
                return;
        }
        addedOk = true;
        succeeded = true;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    public interface Callback2 {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            // The service is built on every run, and TimeoutInitializer supplies its read timeout.
            Indooraendpoint service = CloudEndpointUtils.configure(new Indooraendpoint.Builder(
                    AndroidHttp.newCompatibleTransport(), new JacksonFactory(),
                    new TimeoutInitializer())).build();

            switch (scope) {
                case ONLY_BUILDINGS:
                    // The token travels as the "sk" request parameter.
                    responseData = service.getMapViewInitResponse(versionId, buildingId).set("sk", token).execute();
                    result = responseData.getVenue();

                    LocalizerCache.putMapViewBundle(responseData, buildingId);
                    break;
                case ONLY_LEVEL:
                    result = service.getVenueForMapView(versionId, levelId, levelSpan, buildingId).set("sk", token).execute();
                    // The cache key here matches the one onAdded reads, so the next job for the
                    // same scope, building and level finds this result.
                    LocalizerCache.putVenue(result, levelSpan, buildingId, levelId);
                    break;
                case ALL_BUT_ONE_LEVEL:
                    result = service.getVenueForMapView(versionId, levelId, levelSpan, buildingId).set("sk", token).execute();
                    LocalizerCache.putVenue(result, levelSpan, buildingId, levelId);
                    break;
            }
            succeeded = true;
        } catch (Exception e) {
            // A failed request ends the run with succeeded false and goes on to
            // shouldReRunOnThrowable, which cancels the job so the map offers a retry.
            succeeded = false;
            throw e;
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable cancels the job without a retry, and it is kept for getError.
        response = throwable;
        return RetryConstraint.CANCEL;
    }

    /**
     * Initializer of the request which determines the timeout interval of the request
     */
    public static class TimeoutInitializer implements HttpRequestInitializer {
        /**
         * Sets long timeout interval for the read operation
         * @param httpRequest Http request which uses the initializer
         */
        @Override
        public void initialize(HttpRequest httpRequest) {
            // 300000 ms gives a 5-minute read timeout.
            httpRequest.setReadTimeout(300000);
        }

    }
}
