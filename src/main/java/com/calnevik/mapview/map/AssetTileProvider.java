/*
 * Supplies 256x256 map tiles by reading image bytes from a file at a path each subclass derives
 * from x, y and zoom. When that file is missing or unreadable, it falls back to a placeholder
 * image read from the app assets. getTile hands over whatever placeholder loadPlaceholder last
 * stored, so loadPlaceholder should run before tiles are requested.
 */
package com.calnevik.mapview.map;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.calnevik.mapview.render.MapHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * TileProvider implementation for Mapview, loads cached tiles from storage
 * and falls back to a placeholder tile loaded from the assets.
 */
abstract class AssetTileProvider implements TileProvider {
    private final AssetManager assets;
    /**
     * Shared by every tile without a cached file; null until loadPlaceholder succeeds, and set
     * back to null when it fails.
     */
    private byte[] placeholder;

    public AssetTileProvider(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Copies the whole file into memory in 16 KB chunks. A null result means a cache miss: the
     * file is absent, a read fails or memory runs out.
     */
    private byte[] readCachedTile(int x, int y, int z) {
        byte[] result = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            File file = new File(tilePath(x, y, z));
            if (file.exists()) {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while ((n = input.read(buf, 0, buf.length)) != -1) {
                    output.write(buf, 0, n);
                }
                output.flush();
                result = output.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Each stream closes in its own try block, so a failing close on one still lets the
            // other close.
            try {
                if (null != input) input.close();
            } catch (Exception ignore) {
            }
            try {
                if (null != output) output.close();
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * The returned file need not exist, because readCachedTile checks for it.
     */
    public abstract String tilePath(int x, int y, int z);

    public void loadPlaceholder(String asset) {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            input = assets.open(asset);
            output = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = input.read(buf, 0, buf.length)) != -1) {
                output.write(buf, 0, n);
            }
            output.flush();
            placeholder = output.toByteArray();
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            placeholder = null;
        } finally {
            try {
                if (null != input) input.close();
            } catch (Exception ignore) {
            }
            try {
                if (null != output) output.close();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        // Negative indices, or a zoom outside MapHelper.zoomOffset to 16 inclusive, give no tile;
        // for example, zoom 17 returns null.
        if (x < 0 || y < 0 || z < MapHelper.zoomOffset || z > 16) {
            return null;
        }
        byte[] tile = readCachedTile(x, y, z);
        if (null == tile) {
            return new Tile(256, 256, placeholder);
        }
        return new Tile(256, 256, tile);
    }

}
