/*
 * Warms Picasso's cache for every fair's banner and icon so the fair list can show them at the
 * sizes it fetches here. doInBackground starts one asynchronous fetch per image and does not wait
 * for it. Each fetch that finishes, succeeds or fails, and each missing image path, calls
 * publishProgress with no values. onProgressUpdate counts these reports on the main thread and
 * calls the listener when the count reaches two per fair. An empty fair list publishes nothing, so
 * onPostExecute calls the listener instead.
 */
package com.calnevik.ankiros.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.singleton.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

public class PreloadFairImagesTask extends AsyncTask<String,Integer,Integer> {

    private final LoadingTaskFinishedListener finishedListener;
    private static final String TAG = "PreloadFairImagesTask";

    private int cachedImageCount = 0;
    private int totalImageCount = 0;

    private RealmList<Fair> fairs;
    private Activity activity;

    public PreloadFairImagesTask(LoadingTaskFinishedListener finishedListener, Activity activity, RealmList<Fair> fairs){

        this.finishedListener = finishedListener;
        this.activity = activity;
        this.fairs = fairs;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        if (!resourcesAlreadyExist()) {
            downloadResources();
        }
        return 0;
    }

    private boolean resourcesAlreadyExist() {


        return false;
    }

    /**
     * Fetches finish after this method and doInBackground have returned, so completion is tracked
     * through progress reports and not through onPostExecute.
     */
    private void downloadResources() {

        int screenWidth = Utils.getScreenWidth(activity);
        // The banner keeps a width-to-height ratio of 2.6666. For example, a width of 1080 px
        // gives 1080 / 2.6666 = 405.01, truncated to 405 px.
        int calculatedHeight = (int)(screenWidth / 2.6666f);
        // Every fair takes two slots, banner and icon, whether or not it has a path. For 3 fairs
        // the total is 6, and the listener fires on the sixth report. The total must be set before
        // the first callback arrives, because onProgressUpdate compares against it.
        totalImageCount = fairs.size() * 2;

        for (final Fair fair : fairs) {

            if (fair.getBannerImagePath() != null) {

                Picasso.with(activity)
                        .load(fair.getBannerImagePath())
                        .resize(screenWidth, calculatedHeight)
                        .centerCrop()
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "onSuccess: cached " + fair.getBannerImagePath());
                                publishProgress();
                            }

                            @Override
                            public void onError() {

                                Log.e(TAG, "onError: error when preloading " + fair.getBannerImagePath());
                                publishProgress();
                            }
                        });
            } else {

                // A fair without a banner still reports its slot, so the count can reach the
                // total.
                publishProgress();
            }

            // The icon is fetched into a square of 85 dp converted to pixels, scaled to fit inside
            // it without cropping.
            int marginSize = (int) Utils.dpToPx(85.0f, activity);

            if (fair.getIconImagePath() != null) {

                Picasso.with(activity)
                        .load(fair.getIconImagePath())
                        .resize(marginSize, marginSize)
                        .centerInside()
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {

                                Log.i(TAG, "onSuccess: cached " + fair.getIconImagePath());
                                publishProgress();
                            }

                            @Override
                            public void onError() {

                                Log.e(TAG, "onError: error when preloading " + fair.getIconImagePath());
                                publishProgress();
                            }
                        });
            } else {

                publishProgress();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // publishProgress() with no arguments arrives here as an empty array, which is the only
        // case this branch counts.
        if (values.length == 0 || values == null) {

            cachedImageCount += 1;
            // Fires the listener once, when the last slot reports. With an empty fair list nothing
            // is published, so onPostExecute calls it.
            if (cachedImageCount == totalImageCount) {

                finishedListener.onTaskFinished(fairs);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A zero total means no fetch and no report happened, so the listener would otherwise
        // never be called.
        if (totalImageCount == 0) {
            finishedListener.onTaskFinished(fairs);
        }
    }

    public interface LoadingTaskFinishedListener {
        void onTaskFinished(RealmList<Fair> list);
    }
}
