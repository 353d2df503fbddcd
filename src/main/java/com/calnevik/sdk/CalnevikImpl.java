/*
 * Connects the public SDK calls to a bound localizer service and a map fragment, and relays both
 * of their callbacks to the registered listeners. The constructor starts a Register task with the
 * keys. onConfigLoaded then stores the session token, venue list and account id and marks the
 * instance initialized, and startMap and startPositioning check requested ids against that venue
 * list. startPositioning binds the localizer service, whose connection callback starts it for the
 * stored region. onReady then starts tracking, and each onPositionUpdate result goes to the map
 * and the listeners. The flags pendingPositioning, localizerReady and serviceBound are shared
 * across these callbacks and cleared by errors and by stopPositioning.
 */
package com.calnevik.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.google.api.client.util.DateTime;
import com.calnevik.endpoint.indooraendpoint.model.App;
import com.calnevik.endpoint.indooraendpoint.model.AppUser;
import com.calnevik.endpoint.indooraendpoint.model.AppVersion;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.CollectionResponse;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.endpoint.indooraendpoint.model.ScanConfig;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.LocalizerCallback;
import com.calnevik.localizer.asynctask.InsertExceptionLog;
import com.calnevik.localizer.error.LocalizerException;
import com.calnevik.mapview.MapView;
import com.calnevik.mapview.exception.MapViewException;
import com.calnevik.mapview.listener.MapStateListener;
import com.calnevik.sdk.asynctask.ListAppVenue;
import com.calnevik.sdk.asynctask.Register;
import com.calnevik.sdk.asynctask.RegisterUser;
import com.calnevik.sdk.error.CalnevikException;
import com.calnevik.sdk.pojo.Gender;
import com.calnevik.sdk.pojo.Notification;
import com.calnevik.sdk.pojo.Position;
import com.calnevik.sdk.pojo.Region;
import com.calnevik.sdk.pojo.User;
import com.calnevik.sdk.pojo.Venue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalnevikImpl
		implements Calnevik, Register.ClassifierCallback, LocalizerCallback, MapStateListener, ListAppVenue.ListAppVenueCallback, RegisterUser.RegisterUserCallback {

	//	================================================== //
	//	DECLARATIONS
	//	================================================== //

	private boolean followUser = false, shouldStartLocalizing = false, trackingEnabled = false, recording = false;
	/**
	 * Last status passed to showStateMessage; onPositionUpdate hides the info bar only while this
	 * is Localizing.
	 */
	private CalnevikStatus mapState = CalnevikStatus.None;
	private boolean showOverlay = false, positioningStarted = false;
	/**
	 * Venue entries from the scan config; null until onConfigLoaded runs, and looked up by
	 * hasVenue and startPositioning.
	 */
	private List<AppVersion> venueList = null;
	private boolean initialized = false, localizerReady = false;
	/**
	 * serviceBound tracks whether the connection is live; pendingPositioning marks a bind or start
	 * request that has not yet answered.
	 */
	private boolean serviceBound = false, pendingPositioning = false;
	/**
	 * Registration retry counter; onRegisterFailed retries while it is below maxRetries, so with 5
	 * the sixth failure is the one reported.
	 */
	private int retryCount = 0, maxRetries = 5;
	/**
	 * Region the localizer was last started for or is being bound for; onServiceConnected reads it
	 * because bindService returns before the connection exists.
	 */
	private long currentRegionId = 0;

	private Context context;
	protected long accountId;
	/**
	 * May hold a null entry; every loop over it skips nulls.
	 */
	private ArrayList<CalnevikListener> listeners;

	private String apiKey, secretKey, deviceId, sessionToken;
	private boolean notificationsEnabled, notificationShown;
	private Localizer localizer;
	private MapView mapView;
	private CalnevikActivity activity;

	/**
	 * Bridges bindService to the localizer: the binder is turned into the service instance, and
	 * the region stored earlier by startPositioning is started at once.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

				try {
					// A binder of another type makes the cast throw, which lands in the catch
					// below and clears both flags so a later startPositioning can bind again.
					localizer = ((Localizer.LocalBinder)service).getService();
					serviceBound = true;
					startLocalizer(currentRegionId);
				} catch (Exception e) {
					serviceBound = false;
					pendingPositioning = false;
					reportError(new CalnevikException(e));
				}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the bound flag is cleared; localizer keeps its last reference, so
			// startPositioning rebinds because serviceBound is false.
			serviceBound = false;
		}
	};

	/**
	 * Copies a User into the endpoint model and attaches the account id stored by onConfigLoaded;
	 * the birth date is only set when present.
	 */
	private AppUser toEndpointUser(User source) {
		if(source == null) {
			return null;
		}

		AppUser dest = new AppUser();
		dest.setCountry(source.getCountry());

		if(source.getBirthDate() != null) {
			dest.setBirthDate(new DateTime(source.getBirthDate()));
		}

		dest.setCompany(source.getCompany());
		dest.setDepartment(source.getProfession());
		dest.setEmail(source.getEmail());
		dest.setFirstName(source.getFirstName());
		// A missing gender is sent as the name of Gender.None rather than left empty.
		dest.setGender(source.getGender() != null ? source.getGender().toString() : Gender.None.name());
		dest.setLastName(source.getLastName());
		dest.setPhone(source.getPhoneNumber());
		dest.setUiLanguage(source.getId());
		dest.setContactPhone(source.getPhoneNumber());
		App app = new App();
		app.setAppId(accountId);
		dest.setApp(app);

		return dest;
	}

	/**
	 * Flattens the location of a localizer response into a Position; intValue drops any fraction
	 * from the coordinates, so 12.9 becomes 12.
	 */
	private Position toPosition(ClassifyDistributionResponse source) {
		if(source == null) {
			return null;
		}

		Position dest = new Position();
		Location sourceLocation = source.getLocation();
		dest.setBuildingId(sourceLocation.getBuildingId());
		dest.setFloorId(sourceLocation.getFloorId());
		dest.setInsideVenue(sourceLocation.getInsideVenue());
		dest.setLevelId(sourceLocation.getLevelId());
		dest.setOrientation(sourceLocation.getHeading());
		dest.setVenueId(sourceLocation.getVenueId());
		dest.setX(sourceLocation.getPositionX().intValue());
		dest.setY(sourceLocation.getPositionY().intValue());

		return dest;
	}

	/**
	 * Builds one Venue per entry that has verification data; entries without it are skipped, so
	 * three entries with one missing verification give two venues.
	 */
	private List<Venue> toVenues(List<AppVersion> source) {
		if(source == null) {
			return null;
		}

		List<Venue> dest = new ArrayList<>();

		for(AppVersion sourceItem : source) {
			Identifier2 sourceVerification = sourceItem.getVerification();

			if(sourceVerification != null) {
				Venue destItem = new Venue();
				destItem.setId(sourceVerification.getId());
				destItem.setName(sourceVerification.getName());
				destItem.setCity(sourceVerification.getCity());
				destItem.setCounty(sourceVerification.getCounty());
				dest.add(destItem);
			}
		}

		return dest;
	}

	/**
	 * Returns without recording the state when no map exists yet, since there is nowhere to show
	 * it.
	 */
	private void showStateMessage(CalnevikStatus state) {
		if(mapView == null) {
			return;
		}

		// mapState is recorded even for states with no message branch; onPositionUpdate reads it
		// to decide whether to hide the bar.
		mapState = state;

		if(state.equals(CalnevikStatus.LocalizerError)) {
			mapView.showStatus(state, activity.getResources().getString(R.string.localizer_error));
		} else if(state.equals(CalnevikStatus.Localizing)) {
			mapView.showStatus(state, activity.getResources().getString(R.string.localizing));
		} else if(state.equals(CalnevikStatus.LocalizationStopped)) {
			// Only this state is shown for a limited duration; the error and localizing bars stay
			// until replaced or hidden.
			mapView.showStatus(state, activity.getResources().getString(R.string.localization_stopped), 2000);
		}
	}

	private void startLocalizer(long regionId) {
		// Passes the application context rather than the caller's, so the service is not tied to
		// one activity, together with the current session token and the follow and tracking flags.
		localizer.start(context.getApplicationContext(), this, regionId, sessionToken, followUser, trackingEnabled);
	}

	/**
	 * Every reported failure reaches each listener under the single unknownException code with the
	 * exception's message, then is sent to the server log on the thread pool.
	 */
	private void reportError(CalnevikException source) {
		for (CalnevikListener item : listeners) {
			if (item != null) {
				item.onCalnevikError(CalnevikErrorCodes.unknownException, source.getMessage());
			}
		}

		new InsertExceptionLog(sessionToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source, ExceptionTypes.exceptionType, "", "");
	}

	/**
	 * If venueList is still null the loop throws; the catch reports it and the method answers
	 * false.
	 */
	private boolean hasVenue(long venueId) {
		boolean hasVenue = false;

		try {
			for (AppVersion item : venueList) {
				Identifier2 venue = item.getVerification();

				// Stops at the first matching id.
				if (venue != null && venue.getId().longValue() == venueId) {
					hasVenue = true;
					break;
				}
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}

		return hasVenue;
	}

	/**
	 * Shows a fixed yes/no dialog with an avatar icon; the same body text is set for both
	 * languages, so the device locale makes no difference here.
	 */
	private void showArrivalPrompt() {
		Notification2 item = new Notification2();
		item.setSubjectTr("");
		item.setBodyTr("Arkadaşınız Deniz Aksoy binaya giriş yaptı. Konumunu görmek ister misiniz?");
		item.setBodyEn("Arkadaşınız Deniz Aksoy binaya giriş yaptı. Konumunu görmek ister misiniz?");
		item.setNotificationDialogType("YesNo");
		item.setNotificationActionType("Dismiss");
		mapView.showNotification(item, true, Integer.valueOf(R.drawable.ic_avatar));
	}


	//	================================================== //
	//	CONSTRUCTORS
	//	================================================== //

	protected CalnevikImpl() {

	}

	/**
	 * Without a context the instance is left with no listeners list or keys.
	 */
	protected CalnevikImpl(Context context, CalnevikListener listener, String apiKey, String secretKey, String deviceId) {

		if(context == null) {
			return;
		}

		try {
			// The list is created before registerListener, which iterates it.
			listeners = new ArrayList<>();
			registerListener(listener);
			this.context = context;
			this.apiKey = apiKey;
			this.secretKey = secretKey;
			this.deviceId = deviceId;

			// Empty keys or the unchanged placeholder keys fail at once with an authentication
			// error and no network call; a null key throws here and goes to the catch instead.
			if(apiKey.equals("") || secretKey.equals("") ||
					apiKey.equals("Write_Your_Api_Key_Here") || secretKey.equals("Write_Your_Secret_Key_Here")) {
				for(CalnevikListener item : listeners) {
					if(item != null) {
						item.onCalnevikError(CalnevikErrorCodes.appAuthenticationError, CalnevikErrorMessages.wrongCredentialsMessage);
					}
				}

				return;
			}

			// Runs on the thread pool so registration does not queue behind other tasks; success
			// arrives in onConfigLoaded, failure in onRegisterFailed.
			new Register(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiKey, secretKey, deviceId);
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	//	========================================================================================== //
	//	OVERRIDES
	//	========================================================================================== //

	@Override
	public void onRawHeading(int bearing) {
		// The raw heading is applied unconditionally, unlike the snapped heading below.
		if(mapView != null) {
			mapView.setBearing(bearing);
		}
	}

	@Override
	public void onStarted() {
		// Ends the in-flight state so startPositioning accepts new requests.
		pendingPositioning = false;
	}

	@Override
	public void onConfigLoaded(ScanConfig item) {

		try {
			// Session token, venue list and account id must be in place before initialized is set,
			// because the interface methods rely on all three once it is true.
			sessionToken = item.getSessionKey();
			venueList = item.getAppVenues();
			toVenues(venueList);
			accountId = item.getAppId();
			initialized = true;

			for (CalnevikListener listener : listeners) {
				if (listener != null) {
					listener.onCalnevikInitialized();
				}
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onError(MapViewException source) {
		Log.w("CalnevikImpl", "onMapViewException");
		reportError(new CalnevikException(source));
	}

	@Override
	public void onError(LocalizerException source) {
		// The localizer failed, so the ready and bound flags are dropped too; the next
		// startPositioning goes down the bind path again.
		pendingPositioning = false;
		localizerReady = false;
		serviceBound = false;
		reportError(new CalnevikException(source));
	}

	@Override
	public void onError(CalnevikException source) {
		reportError(new CalnevikException(source));
	}

	@Override
	public void onException(CalnevikException item) {
		reportError(item);
	}

	@Override
	public void onVenueLoaded() {
		try {
			Log.w("CalnevikImpl", "onMapViewInitialized");

			for (CalnevikListener listener : listeners) {
				if (listener != null) {
					listener.onMapStarted();
				}
			}

			// Shows the localizing bar only when positioning is enabled for the venue and no
			// position has arrived yet in this session.
			if (shouldStartLocalizing && !positioningStarted) {
				showStateMessage(CalnevikStatus.Localizing);
			}

			// showOverlay comes from the venue settings read in startPositioning, so before that
			// call the button is hidden.
			if (showOverlay) {
				mapView.showCompassButtonPublic();
			}
			else {
				mapView.hideCompassButton();
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onLocalizationStopped() {
		try {
			if(localizer.isRunning()) {
				localizer.stopTracking();
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onLocalizationStarted() {
		try {
			// Skipped while the localizer is still starting up or already running, so repeated
			// taps do not start tracking twice.
			if(!localizer.isInitializing() && !localizer.isRunning()) {
				showStateMessage(CalnevikStatus.Localizing);
				localizer.startTracking();
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onDebugModeChanged(boolean value) {
		// followUser also gates debug drawing in onPositionUpdate and is passed to localizer.start
		// and mapView.initMain.
		followUser = value;

		// Before positioning has bound the localizer there is none to tell.
		if (localizer != null) {
			localizer.setDebugMode(value);
		}

		if(!value) {
			if (mapView != null) {
				mapView.clearDebugObjects();
			}
		} else {
			if (mapView != null) {
				mapView.showCompassButtonPublic();
			}
		}
	}

	public void onReset() {
		if(localizer != null) {
			// A start time of zero is what onLevelChanged otherwise sets to a level id.
			localizer.setStartTime(0L);
		}
	}

	@Override
	public void onZoomChanged(double zoom) {

	}

	@Override
	public void onCameraMoved(int x, int y) {

	}

	@Override
	public void onRegionSelected(Long regionId) {

	}

	@Override
	public void onRouteRequested(Long regionId, boolean goInside) {

	}

	@Override
	public void onNavigationStopped() {

	}

	@Override
	public void onDestinationReached(Long regionId) {

	}

	@Override
	public void onSnappedHeading(int bearing) {
		// The heading is only pushed when it differs from the map's current bearing.
		if(mapView != null && mapView.getBearing() != bearing) {
			mapView.setHeading(bearing);
		}
	}

	public void saveSample(int stepCount, int turnCount) {
		// recording comes from the venue's GPS tracking setting in startPositioning; without it,
		// or without a localizer, the sample is ignored.
		if(recording) {
			if(localizer != null) {
				localizer.setStepCount((float) stepCount);
				localizer.setTurnCount(turnCount);
				localizer.setPendingSampleTime(System.currentTimeMillis());

				if(mapView != null) {
					// A short custom status echoes the saved counts, e.g. "Saving: 12 3".
					mapView.showStatus(CalnevikStatus.CustomMessage, "Saving: " + stepCount + " " + turnCount, 500);
				}
			}
		}
	}

	@Override
	public void onServerUnreachable(String message) throws LocalizerException {
		if(mapView != null) {
			// The first tag shows a timed unresponsive bar, the second the map's error view; any
			// other message shows neither, but the map is paused in every case.
			if (message.equals(UserRequestTags.firstUserTag)) {
				mapView.showStatus(CalnevikStatus.LocalizerError, activity.getResources().getString(R.string.localizer_unresponsive), 3000);
			}
			else if (message.equals(UserRequestTags.secondUserTag)) {
				mapView.showLocalizerError();
			}

			mapView.pauseMap();
		}
	}

	public void onLevelDeselected(long levelId) {

	}

	public void onLevelSelected(long levelId) {

	}

	@Override
	public void onLevelChanged(Level level) {
		if(localizer != null && level != null) {
			// The level id is used as the localizer's start time, and any pending reset request is
			// cleared.
			localizer.setStartTime(level.getId());
			localizer.setResetRequested(false);
		}
	}

	@Override
	public void onUserRegistered(AppUser item) {

	}

	@Override
	public void onVenuesListed(CollectionResponse item) {
		List<Venue> venueList = null;

		if(item != null) {
			venueList = toVenues(item.getItems());
		}

		for (CalnevikListener listener : listeners) {
			if (listener != null) {
				listener.onListVenue(venueList);
			}
		}
	}

	@Override
	public void onServerMessage(Notification2 item) {

		if (item == null) {
			return;
		}

		Notification wrapper = new Notification();

		// Turkish devices get the Tr subject and body, every other language the En fields.
		if (Locale.getDefault().getLanguage().equals("tr")) {
			wrapper.setSubject(item.getSubjectTr());
			wrapper.setBody(item.getBodyTr());
		} else {
			wrapper.setSubject(item.getSubjectEn());
			wrapper.setBody(item.getBodyEn());
		}

		for (CalnevikListener listener : listeners) {
			if (listener != null) {
				listener.onNotificationReceived(wrapper);
			}
		}

		if (mapView != null) {
			// Listeners get the localized wrapper, while the map is given the raw item carrying
			// both languages.
			mapView.showNotification(item, true);
		}
	}

	@Override
	public void onNotificationAction(Notification2 item, boolean value) {
		// Only a positive answer enables nearby-user dots; a negative one leaves the current
		// value, which onStopped resets.
		if (value) {
			notificationsEnabled = true;
		}
	}

	public void onBuildingLoaded(Level item) {

	}

	@Override
	public void onPositionUpdate(ClassifyDistributionResponse item, int recordsProcessed) {
		if(item == null) {
			return;
		}

		try {

			// Responses that arrive after tracking stopped are dropped, so a late result cannot
			// redraw a cleared map.
			if (!localizer.isRunning()) {
				return;
			}

			// Resumes the map that onServerUnreachable paused.
			if (mapView != null && localizer.isServerUnavailable() && recordsProcessed == 0) {
				mapView.resumeMap();
			}

			if (mapView != null) {
				if(mapState.equals(CalnevikStatus.Localizing)) {
					mapView.hideInfoBar();
				}

				// The drawn accuracy circle is 45 percent of the reported radius cast to int, so a
				// radius of 20 gives 9.
				mapView.updateUserLocation(item.getLocation(), (int) (0.45 * item.getAccuracyRadius()));

				// The route is only replaced when the response carries vertices, so a response
				// without navigation keeps the last route on screen.
				boolean hasNavigationData = item.getNavigation() != null && item.getNavigation().getNgVertices() != null;

				if(hasNavigationData) {
					List<NavigationVertex> nodes = item.getNavigation().getNgVertices();
					mapView.setRouteSteps(nodes);
				}

				if (followUser) {
					// Debug points and regions are drawn only while debug mode is on.
					if(item.getDebugPoints() != null) {
						mapView.drawColorPoints(item.getDebugPoints());
					}

					if(item.getDebugRegions() != null) {
						mapView.drawTextPoints(item.getDebugRegions());
					}
				}

				// The arrival prompt is shown at most once per positioning session;
				// onStopped resets notificationShown.
				if (!notificationShown && item.getNearbyUsers() != null && !item.getNearbyUsers().isEmpty()) {
					showArrivalPrompt();
					notificationShown = true;
				}

				// notificationsEnabled is set only by onNotificationAction with true. Passing null
				// clears the nearby users from the map.
				if (notificationsEnabled) {
					mapView.showDots(item.getNearbyUsers());
				} else {
					mapView.showDots(null);
				}
			}

			// onPositioningStarted fires once per session, on the first response while running;
			// onStopped resets the flag.
			if (!positioningStarted) {
				positioningStarted = true;

				for (CalnevikListener listener : listeners) {
					if (listener != null) {
						listener.onPositioningStarted();
					}
				}
			}

			// Listeners get the converted Position after the map has been updated.
			Position position = toPosition(item);

			for (CalnevikListener listener : listeners) {
				if (listener != null) {
					listener.onPositionUpdate(position);
				}
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onErrorResponse(String errorCode, String errorMessage) {
		try {
			// Clearing the three flags makes the next startPositioning bind and start from
			// scratch.
			pendingPositioning = false;
			localizerReady = false;
			serviceBound = false;

			if (mapView != null) {
				mapView.hideInfoBar();
			}

			for (CalnevikListener listener : listeners) {
				if (listener != null) {
					listener.onCalnevikError(errorCode, errorMessage);
				}
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onCalnevikError(String errorCode, String errorMessage) {
		// Three server result codes are mapped to SDK codes and messages; any other code and
		// message pass through unchanged.
		if(errorCode.equals(ResultCode.ActivationRequired.name())) {
			errorCode = CalnevikErrorCodes.activationRequired;
			errorMessage = CalnevikErrorMessages.activationMessage;
		}
		else if(errorCode.equals(ResultCode.AppAuthenticationError.name())) {
			errorCode = CalnevikErrorCodes.appAuthenticationError;
			errorMessage = CalnevikErrorMessages.wrongCredentialsMessage;
		}
		else if(errorCode.equals(ResultCode.BlacklistedMobileDeviceModel.name())) {
			errorCode = CalnevikErrorCodes.blacklistedDeviceModel;
			errorMessage = CalnevikErrorMessages.unsupportedDeviceMessage;
		}

		for(CalnevikListener listener : listeners) {
			if(listener != null) {
				listener.onCalnevikError(errorCode, errorMessage);
			}
		}
	}

	@Override
	public void onReady() {
		try {
			// Marks the localizer as started; navigateToRegion and startPositioning check this
			// flag, and startTracking here begins delivery of positions.
			localizerReady = true;
			localizer.startTracking();
		}
		catch(LocalizerException ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void onStopped() {
		if (mapView != null) {
			// The position is cleared before listeners hear onPositioningStopped, then the dots
			// and a timed stopped bar follow.
			mapView.clearPosition();
		}

		for (CalnevikListener listener : listeners) {
			if (listener != null) {
				listener.onPositioningStopped();
			}
		}

		if (mapView != null) {
			mapView.showDots(null);
			mapView.showStatus(CalnevikStatus.LocalizationStopped, activity.getResources().getString(R.string.localization_stopped), 3000);
		}

		// Resets the once-per-session flags so the next session can show the arrival prompt and
		// fire onPositioningStarted again.
		notificationsEnabled = false;
		notificationShown = false;
		positioningStarted = false;
	}

	@Override
	public void onDebugMessage(String message) {
		if (mapView != null) {
			mapView.setDebugText(message);
		}
	}

	@Override
	public void onRegisterFailed(CalnevikException source) {
		// Each failure starts a fresh Register task with the same keys; once retryCount has
		// reached maxRetries the failure is reported instead.
		if(retryCount < maxRetries) {
			retryCount++;
			new Register(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiKey, secretKey, deviceId);
		}
		else {
			reportError(new CalnevikException(source));
		}
	}

	//	========================================================================================== //
	//	INTERFACE
	//	========================================================================================== //

	@Override
	public void centerOnRegion(Region item) {

		// Only the first non-null listener is told about the error, then the call is abandoned
		if(!initialized) {
			for(CalnevikListener listener : listeners) {
				if(listener != null) {
					listener.onCalnevikError(CalnevikErrorCodes.serviceNotInitialized, CalnevikErrorMessages.waitForInitMessage);
					return;
				}
			}
		}

	    // The same first-listener rule applies when no map has been started.
	    if(mapView == null) {
            for(CalnevikListener listener : listeners) {
                if(listener != null) {
                    listener.onCalnevikError(CalnevikErrorCodes.mapViewNotInitialized, CalnevikErrorMessages.mapViewNotInitializedMessage);
                    return;
                }
            }
        }

        // Focuses the region on the map; unlike navigateToRegion it does not require a started
        // localizer.
        mapView.focusRegion(item);
	}

	@Override
	public void listVenue() {
		// execute uses AsyncTask's serial executor; results arrive in onVenuesListed.
		new ListAppVenue(this, this.context).execute(apiKey, secretKey);
	}

	@Override
	public void navigateToRegion(Region item, boolean waypoint) {

		if(!initialized) {
			for(CalnevikListener listener : listeners) {
				if(listener != null) {
					listener.onCalnevikError(CalnevikErrorCodes.serviceNotInitialized, CalnevikErrorMessages.waitForInitMessage);
					return;
				}
			}
		}

		// localizerReady becomes true only in onReady, so navigation needs a started
		// localizer.
		if(localizer == null || !localizerReady) {
			for(CalnevikListener listener : listeners) {
				if(listener != null) {
					listener.onCalnevikError(CalnevikErrorCodes.positioningNotInitialized, CalnevikErrorMessages.positioningNotInitializedMessage);
					return;
				}
			}
		}

		if(mapView == null) {
			for(CalnevikListener listener : listeners) {
				if(listener != null) {
					listener.onCalnevikError(CalnevikErrorCodes.mapViewNotInitialized, CalnevikErrorMessages.mapViewNotInitializedMessage);
					return;
				}
			}
		}

		mapView.goToRegion(item, waypoint);
	}

	@Override
	public void registerListener(CalnevikListener listener) {

		// Duplicates are detected by identity, so the same object is added only once; a null can
		// be added once as well.
		for(CalnevikListener item : listeners) {
			if(item == listener) {
				return;
			}
		}

		listeners.add(listener);
	}

	@Override
	public void registerUser(User item) {
		// A user without an id is refused; each listener is told, not just the first.
		if(item == null || item.getId() == null) {
			for(CalnevikListener listener : listeners) {
				if(listener != null) {
					listener.onCalnevikError(CalnevikErrorCodes.invalidUserId, CalnevikErrorMessages.invalidUserIdMessage);
				}
			}

			return;
		}

		AppUser endpointUser = toEndpointUser(item);
		// The session token from onConfigLoaded is sent with the request; the answer arrives in
		// onUserRegistered.
		new RegisterUser(this, this.context, sessionToken).execute(endpointUser);
	}

	@Override
	public void startMap(CalnevikActivity context, long destinationRegionId) {

		try {
			boolean hasRegion = false;

			hasRegion = hasVenue(destinationRegionId);

			// An id not in the venue list is reported with the authentication code, as with bad
			// keys.
			if(!hasRegion) {
				for (CalnevikListener listener : listeners) {
					if (listener != null) {
						listener.onCalnevikError(CalnevikErrorCodes.appAuthenticationError, CalnevikErrorMessages.wrongCredentialsMessage);
					}
				}

				return;
			}

			// The activity is kept for string resources used by the status messages.
			activity = context;

			mapView = new MapView();
			FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mapViewFragment, mapView);
			// commit is asynchronous; the fragment is attached later, after initMain below has
			// been called.
			transaction.commit();

			// The hosting activity is itself registered as a listener, once thanks to the identity
			// check.
			registerListener(context);
			mapView.initMain(this, Long.valueOf(destinationRegionId), sessionToken, followUser);
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void startPositioning(long regionId) {
		try {
			boolean hasRegion = false;

			// The loop does not break, so if an id occurs twice the last matching entry's settings
			// win; a null venueList throws into the catch below.
			for(AppVersion item : venueList) {
				Identifier2 venue = item.getVerification();

				if(venue != null && venue.getId().longValue() == regionId) {
					// These flags are used later: shouldStartLocalizing gates this method and the
					// Localizing bar in onVenueLoaded, showOverlay the compass button, recording gates
					// saveSample, and trackingEnabled is passed to localizer.start.
					shouldStartLocalizing = item.getLocationEnabled();
					showOverlay = item.getDataMigrationEnabled();
					recording = item.getGpsTrackingEnabled();
					item.getDevicePlatformSettings();
					trackingEnabled = item.getSensorMonitoringEnabled();
					hasRegion = true;
				}
			}

			if(!hasRegion) {
				for (CalnevikListener listener : listeners) {
					if (listener != null) {
						listener.onCalnevikError(CalnevikErrorCodes.appAuthenticationError, CalnevikErrorMessages.wrongCredentialsMessage);
					}
				}

				return;
			}

			// The venue's location setting must be on; otherwise the request ends with
			// positioningNotEnabled.
			if (!shouldStartLocalizing) {
				for(CalnevikListener listener : listeners) {
					if(listener != null) {
						listener.onCalnevikError(CalnevikErrorCodes.positioningNotEnabled, CalnevikErrorMessages.positioningNotAuthorizedMessage);
					}
				}

				return;
			}

			// While a bind or start is in flight, repeated calls are ignored. The flag is cleared
			// by onStarted, onError, onErrorResponse, stopPositioning or a failed
			// bind; until then every start request is dropped.
			if (pendingPositioning) {
				return;
			}

			// localizerReady is set only by onReady. Same region: tracking is restarted
			// only if it stopped. Other region: the bound service is reused and startLocalizer
			// runs below with the new id.
			if(localizerReady) {
				if (currentRegionId == regionId) {
					if (!localizer.isRunning()) {
						pendingPositioning = true;
						localizer.startTracking();
					}

					return;
				}
				else {
					localizerReady = false;
					pendingPositioning = true;
					currentRegionId = regionId;
				}
			}
			else {
				currentRegionId = regionId;
				pendingPositioning = true;

				// Binding is asynchronous: onServiceConnected later calls startLocalizer with the
				// currentRegionId stored above.
				if (!serviceBound || localizer == null) {
					Intent intent = new Intent(context, Localizer.class);
					context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					return;
				}
			}

			// Reached when switching regions on a ready localizer or when a bound service exists
			// but was never ready.
			startLocalizer(regionId);
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void stopPositioning() {
		try {
			// Clearing the pending flag first lets a later start go ahead even if the calls below
			// fail.
			pendingPositioning = false;

			if(localizer != null) {
				localizer.stopTracking();
			}

			// Only a bound connection is unbound, so a second stop call skips this block.
			if(serviceBound) {
				context.getApplicationContext().unbindService(serviceConnection);
				serviceBound = false;
				// The next start binds again before it tracks.
				localizerReady = false;
			}
		}
		catch(Exception ex) {
			reportError(new CalnevikException(ex));
		}
	}

	@Override
	public void unregisterListener(CalnevikListener listener) {
		// Removes the first entry equal to the given listener; absent listeners leave the list
		// unchanged.
		listeners.remove(listener);
	}

}
