/*
 * Turns a push payload into a PendingIntent that opens a back stack of activities, always rooted
 * at the fair menu. Foreground messages arrive as a RemoteMessage, whose data map is used as it
 * is. Their title, body, image and PendingIntent are also sent as a local broadcast. Background
 * data arrives as a Bundle, from which only the known keys are copied into a map.
 * getIntentFromPushMessage reads the ids as longs, with 0 for missing or unparsable values, and
 * picks a builder by action name. A builder returns null when a required id is not positive, and
 * the caller then falls back to the fair menu. Every PendingIntent is one-shot and immutable, and
 * takes a fresh code from the shared static requestCode.
 */
package com.calnevik.ankiros.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.calnevik.ankiros.activity.EventDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.ExhibitorListActivity;
import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.ankiros.activity.ProductDetailActivity;
import com.calnevik.ankiros.activity.WebviewActivity;
import com.calnevik.ankiros.singleton.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PushController {

    /**
     * Receivers registered with LocalBroadcastManager filter on this action to get the title,
     * body, imageUrl and pendingIntent extras.
     */
    public static final String PUSH_RECEIVED_ACTION = "push_received_action";
    private static final String TAG = "PushController";
    /**
     * Each PendingIntent gets its own request code: intents that differ only in their extras would
     * otherwise give back an earlier push's PendingIntent, with its ids.
     */
    private static int requestCode = 0;

    /**
     * Builds the intent before broadcasting, so the broadcast can carry it. An exception in either
     * step is logged, and the intent built so far, or null, is returned.
     */
    public static PendingIntent processNotificationMessageFromForeground(Context context, RemoteMessage remoteMessage) {

        PendingIntent pendingIntent = null;
        try {

            Map data = remoteMessage.getData();
            pendingIntent = getIntentFromPushMessage(context, data);
            initiateDialogWindow(context, remoteMessage, pendingIntent);
        } catch (Exception ex) {
            Log.e(TAG, "decipherCreateAndPushEvent: ", ex);
        }

        return pendingIntent;
    }

    /**
     * Copies only the eight routing keys, and no broadcast is sent, so subject, body and image
     * fields in the Bundle are ignored here. A null Bundle throws inside the try and gives null.
     */
    public static PendingIntent processNotificationMessageFromBackground(Context context, Bundle data) {

        PendingIntent pendingIntent = null;
        try {

            Map map = new HashMap();

            // Bundle.getString gives null for a value stored under another type. getLongField then
            // turns that null into 0.
            if (data.containsKey("action"))
                map.put("action", data.getString("action"));
            if (data.containsKey("fairId"))
                map.put("fairId", data.getString("fairId"));
            if (data.containsKey("venueId"))
                map.put("venueId", data.getString("venueId"));
            if (data.containsKey("regionId"))
                map.put("regionId", data.getString("regionId"));
            if (data.containsKey("exhibitorId"))
                map.put("exhibitorId", data.getString("exhibitorId"));
            if (data.containsKey("eventId"))
                map.put("eventId", data.getString("eventId"));
            if (data.containsKey("productId"))
                map.put("productId", data.getString("productId"));
            if (data.containsKey("url"))
                map.put("url", data.getString("url"));
            pendingIntent = getIntentFromPushMessage(context, map);
        } catch (Exception ex) {
            Log.e(TAG, "decipherCreateAndPushEvent: ", ex);
        }

        return pendingIntent;
    }

    private static PendingIntent getIntentFromPushMessage(Context context, Map data) {
        PendingIntent pendingIntent = null;

        try {

            // fairId is parsed before the action check, so the fallback intent below also carries
            // it. A missing value becomes 0.
            long fairId = getLongField("fairId", data);

            if (data != null && data.containsKey("action")) {

                String action = (String) data.get("action");

                // A message whose action is set but whose fairId differs from Constant.FAIR_ID
                // gets no intent at all, not even the fallback.
                if (fairId != Constant.FAIR_ID) {
                    return null;
                }

                long venueId = getLongField("venueId", data);
                long regionId = getLongField("regionId", data);
                long exhibitorId = getLongField("exhibitorId", data);
                long eventId = getLongField("eventId", data);
                long productId = getLongField("productId", data);
                String url = (String) data.get("url");

                // Matching is exact and case-sensitive. "None" and unknown names leave the intent
                // null, which leads to the fallback. For example, ExhibitorDetail with exhibitorId
                // "12", venueId "3" and a matching fairId opens fair menu, exhibitor list, then
                // exhibitor 12. If venueId is missing it becomes 0, the builder returns null, and
                // only the fair menu opens.
                if (action.equals(NotificationAction.SelectRegionOnMapView.name())) {
                    pendingIntent = getIntentToOpenMapView(context, regionId, venueId, fairId, "centerOnRegion");
                } else if (action.equals(NotificationAction.NavigateToRegion.name())) {
                    pendingIntent = getIntentToOpenMapView(context, regionId, venueId, fairId, "navigateToRegion");
                } else if (action.equals(NotificationAction.ExhibitorDetail.name())) {
                    pendingIntent = getIntentToOpenExhibitorDetails(context, exhibitorId, venueId, fairId);
                } else if (action.equals(NotificationAction.ProductDetail.name())) {
                    pendingIntent = getIntentToOpenProductDetails(context, productId, exhibitorId, venueId, fairId);
                } else if (action.equals(NotificationAction.EventDetail.name())) {
                    pendingIntent = getIntentToOpenEventDetails(context, fairId, eventId);
                } else if(action.equals(NotificationAction.WebPage.name())) {
                    pendingIntent = getIntentToOpenWebPage(context, url, fairId);
                }
            }

            // Reached also when there is no action key, in which case the fair id is not compared
            // with Constant.FAIR_ID.
            if (pendingIntent == null) {
                pendingIntent = getDefaultIntent(context, fairId);
            }

        } catch (Exception ex) {

            // An exception before the fallback step, such as a non-String action value failing the
            // cast, leaves the result null.
            Log.e(TAG, "getIntentFromPushMessage: ", ex);
        }

        return pendingIntent;
    }

    /**
     * Broadcasts the message text to in-app receivers. The title and body come first from the
     * notification part. A message without a notification part throws here, and nothing is
     * broadcast.
     */
    private static void initiateDialogWindow(Context context, RemoteMessage remoteMessage, PendingIntent pendingIntent) {
            try {

                String subject = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                String imageUrl = null;
                Map data = remoteMessage.getData();

                if (data != null && data.size() > 0) {

                    // Under a Turkish locale only subjectTr and bodyTr can replace the
                    // notification text; the plain subject and body keys are not tried. Each
                    // override needs a non-empty body, and the subject is taken as it is.
                    if (Locale.getDefault().getLanguage().equals("tr")) {
                        if (data.containsKey("subjectTr") && data.containsKey("bodyTr") && !((String) data.get("bodyTr")).isEmpty()) {
                            subject = (String) data.get("subjectTr");
                            body = (String) data.get("bodyTr");
                        }
                    } else {
                        // Other locales try subjectEn and bodyEn first, then subject and body. For
                        // example, a German locale with only subject and body in the data uses
                        // those two.
                        if (data.containsKey("subjectEn") && data.containsKey("bodyEn") && !((String) data.get("bodyEn")).isEmpty()) {
                            subject = (String) data.get("subjectEn");
                            body = (String) data.get("bodyEn");
                        } else {
                            if (data.containsKey("subject") && data.containsKey("body") && !((String) data.get("body")).isEmpty()) {
                                subject = (String) data.get("subject");
                                body = (String) data.get("body");
                            }
                        }
                    }

                    if (data.containsKey("imageUrl")) {
                        imageUrl = (String) data.get("imageUrl");
                    }
                }


                Intent intent = new Intent(PUSH_RECEIVED_ACTION);
                intent.putExtra("title", subject);
                intent.putExtra("body", body);
                // The image and PendingIntent extras are added only when present, so receivers
                // must handle their absence. The title and body may be null.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    intent.putExtra("imageUrl", imageUrl);
                }
                if (pendingIntent != null) {
                    intent.putExtra("pendingIntent", pendingIntent);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } catch (Exception ex) {
                Log.e(TAG, "showDialog: ", ex);
            }
    }

    /**
     * A missing key hands null to Long.valueOf, which throws, so the result is 0. "42" gives 42,
     * and "abc" or a non-String value gives 0. Because the builders require ids above 0, a result
     * of 0 acts as "absent".
     */
    private static long getLongField(String key, Map data) {
        try {
            return Long.valueOf((String) data.get(key));
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Like getLongField, but a missing or unparsable value gives null, so it can be told apart
     * from a real 0.
     */
    private static Long getLongFieldOrNull(String key, Map data) {
        try {
            return Long.valueOf((String) data.get(key));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * A non-String value or a null map is caught and gives null.
     */
    protected static String getStringField(String key, Map data) {
        try {
            return (String) data.get(key);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * All three ids must be positive and the map action non-empty, or null is returned. The action
     * string, "centerOnRegion" or "navigateToRegion", travels as an extra to the map screen. The
     * stack is the fair menu under the map, so Back leads to the menu.
     */
    public static PendingIntent getIntentToOpenMapView(Context context, long regionId, long venueId, long fairId, String action) {
        try {
            if (regionId > 0 && venueId > 0 && fairId > 0 && action != null && !action.isEmpty()) {
                return TaskStackBuilder.create(context)
                        .addNextIntent(getIntentToFairMenu(context, fairId))
                        .addNextIntent(getIntentToMapView(context, venueId, regionId, action))
                        .getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "getIntentToSelectOnMapView: ", ex);
        }
        return null;
    }

    /**
     * Three levels deep, so Back from the exhibitor detail goes to the exhibitor list and then to
     * the fair menu.
     */
    private static PendingIntent getIntentToOpenExhibitorDetails(Context context, long exhibitorId, long venueId, long fairId) {

        if (exhibitorId > 0 && venueId > 0 && fairId > 0) {
            try {
                return TaskStackBuilder.create(context)
                        .addNextIntent(getIntentToFairMenu(context, fairId))
                        .addNextIntent(getIntentToExhibitorList(context, fairId))
                        .addNextIntent(getIntentToExhibitorDetails(context, fairId, venueId, exhibitorId))
                        .getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception ex) {
                Log.e(TAG, "getIntentToOpenExhibitorDetails: ", ex);
            }
        }

        return null;
    }

    /**
     * Needs exhibitorId as well as productId, because the exhibitor detail sits beneath the
     * product screen in the stack.
     */
    private static PendingIntent getIntentToOpenProductDetails(Context context, long productId, long exhibitorId, long venueId, long fairId) {
        if (productId > 0 && exhibitorId > 0 && venueId > 0 && fairId > 0) {
            try {
                return TaskStackBuilder.create(context)
                        .addNextIntent(getIntentToFairMenu(context, fairId))
                        .addNextIntent(getIntentToExhibitorList(context, fairId))
                        .addNextIntent(getIntentToExhibitorDetails(context, fairId, venueId, exhibitorId))
                        .addNextIntent(getIntentToProductDetails(context, fairId, venueId, productId))
                        .getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception ex) {
                Log.e(TAG, "getIntentToOpenProductDetails: ", ex);
            }
        }

        return null;
    }

    private static PendingIntent getIntentToOpenEventDetails(Context context, long fairId, long eventId) {
        if (eventId > 0 && fairId > 0) {
            try {
                return TaskStackBuilder.create(context)
                        .addNextIntent(getIntentToFairMenu(context, fairId))
                        .addNextIntent(getIntentToEventDetails(context, fairId, eventId))
                        .getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception ex) {
                Log.e(TAG, "generateAPendingIntentForEventDetail: ", ex);
            }
        }

        return null;
    }

    /**
     * Only the url is checked. fairId is not range-checked here, but when the method is reached
     * from getIntentFromPushMessage it has already matched Constant.FAIR_ID.
     */
    private static PendingIntent getIntentToOpenWebPage(Context context, String url,  long fairId) {

        try {
            if (url != null && !url.isEmpty()) {

                return TaskStackBuilder.create(context)
                        .addNextIntent(getIntentToFairMenu(context, fairId))
                        .addNextIntent(getIntentToWebView(context, url))
                        .getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "getIntentToOpenWebPage: ", ex);
        }

        return null;
    }


    /**
     * Used whenever no specific stack was built.
     */
    private static PendingIntent getDefaultIntent(Context context, long fairId) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        try {
            taskStackBuilder.addNextIntent(getIntentToFairMenu(context, fairId));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        // If adding the fair menu intent failed, the builder is empty and getPendingIntent throws.
        // That exception reaches the catch in getIntentFromPushMessage, which then returns null.
        return taskStackBuilder.getPendingIntent(++requestCode, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Every stack built in this class starts with this intent. fairId travels as a long extra.
     */
    private static Intent getIntentToFairMenu(Context context, long fairId) {
        Intent fairMenuIntent = new Intent(context, FairMenuActivity.class);
        fairMenuIntent.putExtra("fairId", fairId);
        return fairMenuIntent;
    }

    private static Intent getIntentToExhibitorList(Context context, long fairId) {
        Intent exhibitorListIntent = new Intent(context, ExhibitorListActivity.class);
        exhibitorListIntent.putExtra("fairId", fairId);
        return exhibitorListIntent;
    }

    private static Intent getIntentToExhibitorDetails(Context context, long fairId, long venueId, long exhibitorId) {

        Intent exhibitorDetailsIntent = new Intent(context, ExhibitorDetailActivity.class);
        exhibitorDetailsIntent.putExtra("fairId", fairId);
        exhibitorDetailsIntent.putExtra("venueId", venueId);
        exhibitorDetailsIntent.putExtra("exhibitorId", exhibitorId);

        return exhibitorDetailsIntent;
    }

    private static Intent getIntentToProductDetails(Context context, long fairId, long venueId, long productId) {
        Intent productDetailIntent = new Intent(context, ProductDetailActivity.class);
        productDetailIntent.putExtra("fairId", fairId);
        productDetailIntent.putExtra("venueId", venueId);
        productDetailIntent.putExtra("productId", productId);
        return productDetailIntent;
    }

    /**
     * Carries no fairId extra. The screen receives venueId, regionId and the action name.
     */
    private static Intent getIntentToMapView(Context context, long venueId, long regionId, String action) {
        Intent mapViewIntent = new Intent(context, MapViewActivity.class);
        mapViewIntent.putExtra("venueId", venueId);
        mapViewIntent.putExtra("regionId", regionId);
        mapViewIntent.putExtra("action", action);
        return mapViewIntent;
    }

    private static Intent getIntentToEventDetails(Context context, long fairId, long eventId) {
        Intent eventDetailIntent = new Intent(context, EventDetailActivity.class);
        eventDetailIntent.putExtra("fairId", fairId);
        eventDetailIntent.putExtra("eventId", eventId);
        return eventDetailIntent;
    }

    private static Intent getIntentToWebView(Context context, String url) {
        Intent webPageIntent = new Intent(context, WebviewActivity.class);
        webPageIntent.putExtra("url", url);
        // Sends an empty title under Constant.ACTIVITY_TITLE.
        webPageIntent.putExtra(Constant.ACTIVITY_TITLE, "");
        return webPageIntent;
    }
}
