/*
 * Declares the fair-level operations the SDK offers: reading fairs, users and a user's fair
 * record, and writing business cards, favorites, ratings and users. Each method takes, as its
 * first parameter, a callback listener defined by the matching task class, followed by the
 * request's identifiers or payload, so callers never block on the network. CalnevikFairImpl
 * supplies the behaviour, and CalnevikFairFactory hands out the shared instance.
 */
package com.calnevik.fairsdk;

import com.calnevik.endpoint.indooraendpoint.model.BusinessCard;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.fairsdk.asynctask.GetFair;
import com.calnevik.fairsdk.asynctask.GetFairAppInitResponse;
import com.calnevik.fairsdk.asynctask.GetFairLight;
import com.calnevik.fairsdk.asynctask.GetUser;
import com.calnevik.fairsdk.asynctask.GetUserFair;
import com.calnevik.fairsdk.asynctask.InsertBusinessCard;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.InsertRating;
import com.calnevik.fairsdk.asynctask.InsertUser;
import com.calnevik.fairsdk.asynctask.ListBusinessCard;
import com.calnevik.fairsdk.asynctask.ListFair;
import com.calnevik.fairsdk.asynctask.ListNotification;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;
import com.calnevik.fairsdk.asynctask.UpdateBusinessCard;
import com.calnevik.sdk.Calnevik;

/**
 * Fair-specific calls on top of Calnevik. Every method returns at once. The result arrives later
 * through the listener given as the first argument, and is null if the request failed.
 */
public interface CalnevikFair extends Calnevik {

    /**
     * The fair id is a primitive long, so callers cannot pass null here, unlike the boxed Long ids
     * on most other methods.
     */
    void getFair(GetFair.GetFairListener finishedListener, long id);

    void getFairAppInitResponse(GetFairAppInitResponse.GetFairAppInitResponseListener finishedListener);

    void getFairLight(GetFairLight.GetFairLightListener finishedListener, long id);

    /**
     * Unlike getFair, the id is a boxed Long, so null compiles and is handed to the request
     * unchanged.
     */
    void getUser(GetUser.GetUserListener finishedListener, Long id);

    /**
     * The fair id comes before the user id, and the implementation keeps this order when it hands
     * both to the task.
     */
    void getUserFair(GetUserFair.GetUserFairListener finishedListener, Long fairId, Long userId);

    void insertBusinessCard(InsertBusinessCard.InsertBusinessCardListener finishedListener, Long fairId, Long userId, Long userIdBusinessCard);

    void insertFavorite(InsertFavorite.InsertFavoriteListener finishedListener, Long userId, Long fairId, String favoriteType, Long id);

    void insertRating(InsertRating.InsertRatingListener finishedListener, Long appId, Long fairId, Long userId, Integer rating, String comment);

    /**
     * The whole User object is the payload, and the listener receives the User returned by the
     * server rather than the object passed in.
     */
    void insertUser(InsertUser.InsertUserListener finishedListener, User user);

    void listBusinessCard(ListBusinessCard.ListBusinessCardListener finishedListener, Long fairId, Long userId);

    void listFair(ListFair.ListFairListener finishedListener);

    void listNotification(ListNotification.ListNotificationListener finishedListener, Long userId);

    void removeFavorite(RemoveFavorite.RemoveFavoriteListener finishedListener, Long userId, Long fairId, String favoriteType, Long id);

    void updateBusinessCard(UpdateBusinessCard.UpdateBusinessCardListener finishedListener, BusinessCard businessCard);
}
