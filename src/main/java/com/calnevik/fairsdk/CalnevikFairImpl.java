/*
 * Implements each fair operation by creating a new task from the asynctask package and starting it
 * at once, so every call returns before the network request runs. Two patterns appear. Some tasks
 * get their identifiers through execute and read them from the varargs array. Others get them
 * through the constructor and are executed with no arguments. Each call needs a new task object
 * because an Android AsyncTask instance can be executed only once. Results come back through the
 * listener the caller passed in.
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
import com.calnevik.sdk.CalnevikImpl;

public class CalnevikFairImpl extends CalnevikImpl implements CalnevikFair {
    /**
     * The primitive id is boxed into the Long varargs array, and GetFair reads it back as
     * params[0].
     */
    @Override
    public void getFair(GetFair.GetFairListener finishedListener, long id) {
        new GetFair(finishedListener).execute(id);
    }

    @Override
    public void getFairAppInitResponse(GetFairAppInitResponse.GetFairAppInitResponseListener finishedListener) {
        new GetFairAppInitResponse(finishedListener).execute();
    }

    @Override
    public void getFairLight(GetFairLight.GetFairLightListener finishedListener, long id) {
        new GetFairLight(finishedListener).execute(id);
    }

    @Override
    public void getUser(GetUser.GetUserListener finishedListener, Long id) {
        new GetUser(finishedListener).execute(id);
    }

    /**
     * The order fairId, userId must match the task, which reads params[0] as the fair id and
     * params[1] as the user id.
     */
    @Override
    public void getUserFair(GetUserFair.GetUserFairListener finishedListener, Long fairId, Long userId) {
        new GetUserFair(finishedListener).execute(fairId, userId);
    }

    /**
     * All three ids go to the constructor in the same order as this method's parameters, and
     * execute is called with no arguments.
     */
    @Override
    public void insertBusinessCard(InsertBusinessCard.InsertBusinessCardListener finishedListener, Long fairId, Long userId, Long userIdBusinessCard) {
        new InsertBusinessCard(finishedListener, fairId, userId, userIdBusinessCard).execute();
    }

    @Override
    public void insertFavorite(InsertFavorite.InsertFavoriteListener finishedListener, Long userId, Long fairId, String favoriteType, Long id) {
        new InsertFavorite(finishedListener, id, userId, fairId, favoriteType).execute();
    }

    @Override
    public void insertRating(InsertRating.InsertRatingListener finishedListener, Long appId, Long fairId, Long userId, Integer rating, String comment) {
        new InsertRating(finishedListener, appId, fairId, userId, rating, comment).execute();
    }

    /**
     * The user travels through execute, so InsertUser receives it as params[0] and posts it.
     */
    @Override
    public void insertUser(InsertUser.InsertUserListener finishedListener, User user) {
        new InsertUser(finishedListener).execute(user);
    }

    @Override
    public void listBusinessCard(ListBusinessCard.ListBusinessCardListener finishedListener, Long fairId, Long userId) {
        new ListBusinessCard(finishedListener, fairId, userId).execute();
    }

    /**
     * The request needs nothing beyond the listener, so execute is called with no arguments.
     */
    @Override
    public void listFair(ListFair.ListFairListener finishedListener) {
        new ListFair(finishedListener).execute();
    }

    @Override
    public void listNotification(ListNotification.ListNotificationListener finishedListener, Long userId) {
        new ListNotification(finishedListener).execute(userId);
    }

    @Override
    public void removeFavorite(RemoveFavorite.RemoveFavoriteListener finishedListener, Long userId, Long fairId, String favoriteType, Long id) {
        new RemoveFavorite(finishedListener, userId, fairId, favoriteType, id).execute();
    }

    @Override
    public void updateBusinessCard(UpdateBusinessCard.UpdateBusinessCardListener finishedListener, BusinessCard businessCard) {
        new UpdateBusinessCard(finishedListener, businessCard).execute();
    }
}
