package com.calnevik.mapview.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.calnevik.mapview.render.MapHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Job which downloads tile bundles (zip format).
 */
public class DownloadTilesJob extends Job {
    /** Link to the tile bundle */
    private final String url;
    private final String versionTag;
    /** Place where downloaded files will be stored */
    private final File cacheDir;
    private final Long mapId;
    /** Timestamp of the requested tile version */
    private final Long timestamp;
    /** Http client used to make the request */
    private final OkHttpClient httpClient;
    /** True once the tiles are downloaded or already up to date */
    private boolean downloaded = false;

    /**
     * The id is passed straight to Params. Several jobs can share one cacheDir, and then they
     * share its timestamp file.
     */
    public DownloadTilesJob(int id, String url, String versionTag, Long mapId, Long timestamp, OkHttpClient httpClient, File dir) {
        super(new Params(id));
        this.url = url;
        this.versionTag = versionTag;
        this.cacheDir = dir;
        this.mapId = mapId;
        this.timestamp = timestamp;
        this.httpClient = httpClient;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Exception {
        // The stamp file records the timestamp of the last complete extraction. It is compared
        // with the requested timestamp to decide whether to download at all.
        File stampFile = new File(cacheDir + File.separator + "timestamp_tiles");
        // Tiles on disk are already up to date
        if (!MapHelper.isStale(stampFile, timestamp)) { downloaded = true; return; }

        if (!cacheDir.exists()) { cacheDir.mkdirs(); }

        ZipInputStream responseStream = null;
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            responseStream = new ZipInputStream(response.body().byteStream());

            ZipEntry entry;
            while ((entry = responseStream.getNextEntry()) != null) {
                String entryFile = entry.getName();
                // Skip entries that would resolve outside the cache directory
                if (!new File(cacheDir + File.separator + entryFile).getCanonicalPath()
                        .startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    // The separator appended to the canonical cache path stops a sibling folder
                    // whose name merely starts with the cache folder's name from matching. Such
                    // entries are skipped silently; they do not fail the job.
                    continue;
                }
                // Directory entry names end in a slash, which the substring drops before mkdirs.
                if (entry.isDirectory()) {
                    // If folder, then create the directory locally
                    new File(cacheDir + File.separator + entryFile.substring(0, entryFile.length() - 1)).mkdirs();
                } else {
                    FileOutputStream writer = new FileOutputStream(cacheDir + File.separator + entryFile);
                    byte[] buffer = new byte[4096];
                    int amount;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((amount = responseStream.read(buffer)) != -1) {
                        writer.write(buffer, 0, amount);
                    }

                    writer.close();
                    responseStream.closeEntry();
                }
            }
            // The flag and the stamp are set only after every entry is written. An exception
            // leaves the old stamp, so the next run downloads again.
            downloaded = true;
            MapHelper.writeTimestamp(stampFile, timestamp);
        } catch (Exception e) {
            // The failure is printed and thrown on, so shouldReRunOnThrowable retries the job;
            // downloaded stays false.
            e.printStackTrace();
            throw e;
        } finally {
            if (responseStream != null) {
                try { responseStream.close(); } catch (IOException ignored) { }
            }
            if (response != null) {
                // Closing the body releases the connection even when the zip stream was never
                // created.
                response.body().close();
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int times, int maxTries) {
        // Runs are retried while times is below 5; after that the job is cancelled.
        if (times < 5) { return RetryConstraint.RETRY; }
        return RetryConstraint.CANCEL;
    }

    public Long getLevelId() { return mapId; }

    public String getDirName() { return versionTag; }

    public String getFolderPath() { return cacheDir.getPath(); }

    public boolean isSuccessful() {
        return downloaded;
    }
}
