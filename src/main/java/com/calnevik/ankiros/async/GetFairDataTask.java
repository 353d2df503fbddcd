/*
 * Runs a resource check and download on an AsyncTask background thread, then on the main thread
 * hands the task's contact, exhibitor and event lists to the GetFairListener given at
 * construction.
 */
package com.calnevik.ankiros.async;

import android.os.AsyncTask;

import com.calnevik.ankiros.model.Contact;
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;

import io.realm.RealmList;

import java.util.List;

public class GetFairDataTask extends AsyncTask<String,Integer,Integer> {

    private final GetFairListener finishedListener;

    private int cachedImageCount = 0;
    private int totalImageCount = 0;

    private RealmList<Contact> contacts;
    private RealmList<Exhibitor> exhibitors;
    private RealmList<Event> events;
    private RealmList<Fair> fairs;

    public GetFairDataTask(GetFairListener finishedListener){

        this.finishedListener = finishedListener;
    }
    @Override
    protected Integer doInBackground(String... strings) {

        // The download step runs only when resourcesAlreadyExist reports false; the returned 0
        // reaches onPostExecute but does not change what the listener receives.
        if (!resourcesAlreadyExist()) {
            downloadResources();
        }
        return 0;
    }

    private boolean resourcesAlreadyExist() {


        return false;
    }

    private void downloadResources() {



    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // AsyncTask runs this on the main thread after doInBackground returns, so the listener may
        // touch the UI.
        finishedListener.onTaskFinished(contacts,exhibitors,events);
    }

    /**
     * Declared with plain List parameters, so the RealmList fields can be passed to it directly.
     */
    public interface GetFairListener {
        void onTaskFinished(List<Contact> contacts, List<Exhibitor> exhibitors, List<Event> events);
    }
}
