/*
 * Static helpers turn each request's parameters into a file name and store or load the response as
 * JSON through Jackson; init must run first to choose the directory. Reads and writes never throw:
 * failures are printed, then treated as a miss or skipped.
 */
package com.calnevik.core;

import android.content.Context;

import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.MapViewBundle;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the server's answers for the localizer and the map in the app's files, one JSON file a key,
 * so that a later start can answer from them. Until {@link #init} is called nothing is kept, and a
 * key that was never stored, or a file that can't be read, gives null.
 */
public class LocalizerCache {
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "localizer-cache");
        // If the folder can't be made, later writes hit IOException and are dropped, and reads
        // find no file.
        dir.mkdirs();
    }

    public static LocalizerInitResponse get(long localizerId) {
        return read("init-" + localizerId, LocalizerInitResponse.class);
    }

    public static void put(LocalizerInitResponse response, long localizerId) {
        write("init-" + localizerId, response);
    }

    /**
     * A null buildingId still forms a key, "bundle-null".
     */
    public static MapViewBundle getMapViewBundle(Long buildingId) {
        return read("bundle-" + buildingId, MapViewBundle.class);
    }

    public static void putMapViewBundle(MapViewBundle bundle, Long buildingId) {
        write("bundle-" + buildingId, bundle);
    }

    public static Identifier2 getVenue(int levelSpan, Long buildingId, Long levelId) {
        // The key joins all three values: levelSpan 2, building 5 and level 9 read
        // venue-2-5-9.json.
        return read("venue-" + levelSpan + "-" + buildingId + "-" + levelId, Identifier2.class);
    }

    public static void putVenue(Identifier2 venue, int levelSpan, Long buildingId, Long levelId) {
        write("venue-" + levelSpan + "-" + buildingId + "-" + levelId, venue);
    }

    private static <T> T read(String key, Class<T> type) {
        File file = dir == null ? null : new File(dir, key + ".json");
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return JacksonFactory.getDefaultInstance().fromInputStream(in, StandardCharsets.UTF_8, type);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(String key, GenericJson value) {
        // A null value is ignored, so put(null) never clears a stored entry.
        if (dir == null || value == null) {
            return;
        }
        // FileOutputStream truncates an existing file, so a new answer replaces the old one.
        try (OutputStream out = new FileOutputStream(new File(dir, key + ".json"))) {
            out.write(JacksonFactory.getDefaultInstance().toByteArray(value));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
