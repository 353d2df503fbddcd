/*
 * Callbacks for venue lists, positioning start and stop, map start, position updates and
 * notifications. Failures arrive as two strings: a code and a message.
 */
package com.calnevik.sdk;

import com.calnevik.sdk.pojo.Notification;
import com.calnevik.sdk.pojo.Position;
import com.calnevik.sdk.pojo.Venue;

import java.util.List;

/**
 * What the SDK reports to the app.
 */
public interface CalnevikListener {
    void onCalnevikInitialized();

    void onListVenue(List<Venue> venueList);

    void onPositioningStarted();

    void onPositioningStopped();

    void onMapStarted();

    void onPositionUpdate(Position position);

    void onNotificationReceived(Notification notification);

    void onCalnevikError(String errorCode, String errorMessage);
}
