/*
 * Names the push actions that PushController compares, case-sensitively, against the "action"
 * field of a message.
 */
package com.calnevik.ankiros.fcm;

public enum NotificationAction {
    SelectRegionOnMapView,
    NavigateToRegion,
    ExhibitorDetail,
    ProductDetail,
    EventDetail,
    WebPage,
    None;

    /**
     * Null, empty, "None" and unknown names give false. For example, "WebPage" is true but
     * "webpage" is false.
     */
    public static boolean isValidAction(String action) {
        if(action == null || action.isEmpty())
            return false;
        else if (NotificationAction.None.name().equals(action))
            return false;
        else {
            for (NotificationAction value : NotificationAction.values()) {
                if (value.name().equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }
}
