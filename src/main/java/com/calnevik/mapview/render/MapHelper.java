/*
 * Static helpers for an indoor map drawn over a map view. initialize reads the blueprint size from
 * the map data and fills the shared static fields: zoom offset, tile paths, world and tile-grid
 * bounds, and typeface. The pixel/LatLng conversions, zoomDelta, pixelsToMeters and the text
 * bitmaps read those fields, so initialize must run first. Blueprint pixels map linearly into a
 * small lat/lng box centred on 0,0, with the y axis flipped into latitude. Other helpers cover
 * planar and haversine distances, a heat colour scale, marker drawables styled by facility or
 * connection type, and a timestamp file used to test cached data for staleness.
 */
package com.calnevik.mapview.render;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.calnevik.endpoint.indooraendpoint.model.Connection;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.RegionPoint;
import com.calnevik.endpoint.indooraendpoint.model.Room;
import com.calnevik.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Holds only static members, so its state is process-wide and each initialize call replaces what
 * every caller sees.
 */
public abstract class MapHelper {

    /**
     * Set to 16 minus the blueprint's source zoom; zoomDelta subtracts it from a map zoom level.
     */
    public static float zoomOffset;
    /**
     * App-private files directory followed by "/Calnevik/Tiles"; the base for tilePathPattern.
     */
    public static String tileDirectory;
    /**
     * A second-stage format pattern: after initialize's String.format it still holds five
     * placeholders (string, int, string, int, int) under tileDirectory.
     */
    public static String tilePathPattern;
    /**
     * A square of ±maxLatitude on both latitude and longitude.
     */
    public static LatLngBounds worldBounds;
    /**
     * Simplifies to 360 / 2^zoomOffset, e.g. 360 / 8192 ≈ 0.0439 degrees when zoomOffset is 13.
     */
    public static float maxLatitude;
    /**
     * The lat/lng box the blueprint image fills; pixelToLatLng, lngLatToPoint and pixelsToMeters
     * all scale against it.
     */
    private static LatLngBounds tileGridBounds;
    /**
     * Null until initialize runs; lngLatToPoint checks this to tell whether setup has happened.
     */
    private static Identifier2 mapData;
    /**
     * Loaded once from the asset font; getTypeface returns null before initialize.
     */
    private static Typeface typeface;

    public static void initialize(Identifier2 mapData, Activity context) {

        // Stored before anything else, so the later conversion methods can read the blueprint
        // size.
        MapHelper.mapData = mapData;

        int actualTileSize = 512;

        // Base-2 log of the longer blueprint side, rounded up, minus the truncated base-2 log of
        // 512; a longer side of 3000 gives ceil(11.55) = 12 before the subtraction.
        int sourceZoom = (int)Math.ceil(Math.log(Math.max(mapData.getBlueprint().getWidth(), mapData.getBlueprint().getHeight())) / Math.log(2)) - (int)(Math.log(512) / Math.log(2));

        typeface = Typeface.createFromAsset(context.getAssets(), "roboto_condensed.ttf");

        tileDirectory = String.format("%s/Calnevik/Tiles", context.getFilesDir().getAbsolutePath());

        // The doubled percent signs survive this first format as single ones, leaving placeholders
        // for a later format call.
        tilePathPattern = String.format("%s/%%s/%%d\\%%s_%%d_%%d.png", tileDirectory);

        zoomOffset = 16f - sourceZoom;

        // Algebraically |90 - 180/2^z·(2^(z-1) - 2)| = 360/2^z with z = zoomOffset, so each extra
        // offset step halves the box.
        maxLatitude = (float) Math.abs(((180f / (float) Math.pow(2, zoomOffset)) * (Math.pow(2, zoomOffset - 1f) - 2)) - 90);

        worldBounds = new LatLngBounds(new LatLng(-maxLatitude, -maxLatitude), new LatLng(maxLatitude, maxLatitude));

        int imageHeight = mapData.getBlueprint().getHeight();
        int imageWidth = mapData.getBlueprint().getWidth();

        // Equals 2^(sourceZoom - 1) · 512; with a source zoom of 3 this is 2048.
        final int worldPath = (int) (Math.pow(2, (int)Math.ceil(Math.log(Math.max(imageWidth, imageHeight)) / Math.log(2)) - (int)(Math.log(actualTileSize) / Math.log(2)) - 1) * 512);

        // Rounds each side up to a multiple of worldPath and keeps the larger: a 3000×2000
        // blueprint with worldPath 2048 gives max(4096, 2048) = 4096.
        final int tileSize = Math.max((int)(worldPath * Math.ceil((double)imageWidth / worldPath)), (int)(worldPath * Math.ceil((double)imageHeight / worldPath)));

        double tileMaxLatitude = maxLatitude;

        // Fraction of the square tile grid the image covers on each axis; for 3000×2000 over 4096
        // that is 0.488 tall and 0.732 wide.
        double heightToTileHeightDifference = (double)imageHeight / tileSize;
        double widthToTileWidthDifference = (double)imageWidth / tileSize;

        // Centred on 0,0 and shrunk from ±maxLatitude by those fractions, so the lat/lng box keeps
        // the image's aspect ratio.
        tileGridBounds = new LatLngBounds(new LatLng(-tileMaxLatitude  * heightToTileHeightDifference, -tileMaxLatitude * widthToTileWidthDifference), new LatLng(tileMaxLatitude * heightToTileHeightDifference, tileMaxLatitude * widthToTileWidthDifference));
    }

    public static float toDegrees(float radians)
    {
        return (float) (radians * 180f / Math.PI);
    }

    public static float dpToPx(float dp, Context context){
        // densityDpi over the 160 dpi baseline gives the scale; at 480 dpi, 10 dp becomes 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float haversineMeters(LatLng one, LatLng two) {
        double dLat = Math.toRadians(two.latitude - one.latitude);
        double dLng = Math.toRadians(two.longitude - one.longitude);
        // Haversine term: the squared sine of half the latitude gap plus the cosine-weighted
        // squared sine of half the longitude gap.
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(Math.toRadians(one.latitude)) * Math.cos(Math.toRadians(two.latitude)) *
                                Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Central angle in radians; atan2 stays accurate for both tiny and near-antipodal
        // separations.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // The angle times Earth's radius in miles (3958.75), then times 1609 metres per mile.
        return (float)(3958.75 * c * 1609);
    }

    public static int heatColor(double value, double minimumValue, double maximumValue) {
        // Scales the value into 0..510 across the range; when all three inputs are equal the ratio
        // is NaN, which the int cast turns into 0, so the result is green.
        int heatValue = (int)(((value - minimumValue) / (maximumValue - minimumValue)) * 510);
        int red = 0;
        int green = 0;
        // The upper half holds red at 255 and fades green: 255 stays yellow, 400 gives green 110,
        // and 510 gives pure red.
        if (heatValue >= 256) {
            red = 255;
            green = 255-(heatValue - 255);
        } else {
            // The lower half ramps red up from 0 under full green, going from green to yellow.
            red = heatValue;
            green = 255;
        }

        // Fixed alpha of 177 keeps the overlay partly transparent.
        return Color.argb(177, red, green , 0);
    }

    public static double distance(Point2 p, Point2 q) {
        return distance(p.getX(), p.getY(), q.getX(), q.getY());
    }

    /**
     * The Float parameters unbox on use, so a null coordinate throws NullPointerException.
     */
    public static double distance(Float fromX, Float fromY, Float toX, Float toY) {
        return Math.sqrt(squaredDistance(fromX, fromY, toX, toY));
    }

    public static double distanceToPoint(Location location, Point2 point) {
        // Only checked when assertions are enabled; otherwise a null location fails at
        // getPositionX instead.
        assert location != null;

        return distance(location.getPositionX(), location.getPositionY(), point.getX(), point.getY());
    }

    public static double squaredDistance(Point2 p, Point2 q) {
        return squaredDistance(p.getX(), p.getY(), q.getX(), q.getY());
    }

    public static double squaredDistance(Float fromX, Float fromY, Float toX, Float toY) {

        return Math.pow(toX - fromX, 2) + Math.pow(toY - fromY, 2);
    }

    public static double squaredDistanceToSegment(Point2 p, Point2 fromPoint, Point2 toPoint) {
        // Squared segment length, reused as the denominator of the projection.
        double l2 = squaredDistance(fromPoint, toPoint);
        // A zero-length segment has no direction, so the distance is measured to its single point.
        if (l2 == 0) return squaredDistance(p, fromPoint);
        // Projects p onto the segment's line as a fraction t, clamped to 0..1 so the nearest point
        // stays on the segment. For segment (0,0)-(10,0), p (5,3) gives t = 0.5 and p (-4,3) gives
        // -0.4, clamped to 0.
        double t = Math.max(0, Math.min(1, ((p.getX() - fromPoint.getX()) * (toPoint.getX() - fromPoint.getX()) + (p.getY() - fromPoint.getY()) * (toPoint.getY() - fromPoint.getY())) / l2));
        double x = fromPoint.getX() + t * (toPoint.getX() - fromPoint.getX());
        double y = fromPoint.getY() + t * (toPoint.getY() - fromPoint.getY());

        // Nearest points (5,0) and (0,0) give squared distances 9 and 25 for the two examples
        // above.
        return squaredDistance(p.getX(), p.getY(), (float)x, (float)y);
    }

    /**
     * Returns a squared distance to the nearest edge, not its root; a point inside the polygon
     * still gets its distance to the closest edge, not zero.
     */
    public static double minDistanceToPolygon(Point2 to, List<RegionPoint> points){
        // Fewer than three vertices form no polygon, so Double.MAX_VALUE acts as "no match".
        if (points.size() < 3) return Double.MAX_VALUE;

        double minimumDistance = Double.MAX_VALUE;

        for (int i = 0; i < points.size(); i++) {
            int nextIndex = i + 1;

            // Wraps the last vertex back to the first so the closing edge is checked too.
            if (nextIndex >= points.size())
                nextIndex = 0;

            double squaredDistance = squaredDistanceToSegment(to,
                    new Point2().setX(points.get(i).getX()).setY(points.get(i).getY()),
                    new Point2().setX(points.get(nextIndex).getX()).setY(points.get(nextIndex).getY()));

            if (squaredDistance < minimumDistance) {
                minimumDistance = squaredDistance;
            }
        }

        return minimumDistance;
    }

    public static int zoomDelta(int zoom) {
        // With zoom 18 and zoomOffset 13 this gives 2^17 = 131072 minus 2^5 = 32, returning
        // 131040.
        double gLevelZoom = Math.pow(2, zoom - 1);
        double calnevikZoomRatio = Math.pow(2, (zoom - zoomOffset));

        return (int)Math.round(gLevelZoom - calnevikZoomRatio);
    }

    /**
     * Returns the smallest of |heading - expected|, |heading - expected + 360| and
     * |heading - expected - 360|. Heading 10 against expected 350 gives 20, and 350 against 10
     * gives 20 too.
     */
    public static int headingDifference(int heading, int expected) {
        // Only one wrap of 360 is tried each way, so inputs are expected within a single turn; 720
        // against 0 gives 360.
        int right = heading - expected;
        int left = right + 360;

        right = Math.abs(right);

        return Math.min(Math.min(right, Math.abs(left)), Math.abs(heading - expected - 360));
    }

    private static int countLines(String string) {
        // Accepts CRLF, CR or LF; split drops trailing empty strings, so "a\n" counts 1 and an
        // empty string still counts 1.
        String[] lines = string.split("\r\n|\r|\n");

        return  lines.length;
    }

    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        InputStream bitmapInputStream = null;

        try {
            bitmapInputStream = assetManager.open(assetPath);
            // decodeStream returns null for data it cannot decode, so callers must handle a null
            // bitmap either way.
            bitmap = BitmapFactory.decodeStream(bitmapInputStream);
        }
        catch (IOException e) {
            System.out.print(e.toString());
        }
        finally {
            // Closed in finally so the asset stream is released whether or not decoding succeeded.
            if (bitmapInputStream != null) {
                try {
                    bitmapInputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap wrappedTextBitmap(String string, float textSize, int color) {
        // Each space becomes a line break, so every word sits on its own line; two spaces in a row
        // add an empty line.
        string = string.trim().replace(" ", "\n");
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(textSize);
        p.setTypeface(getTypeface());

        // The ascent is negative, so this is the distance from the top to the baseline; plus
        // descent it gives one line's height.
        float shift = -p.ascent();

        // A one-pixel white shadow below the glyphs keeps text readable over dark map areas.
        p.setShadowLayer(1, 0, 1, Color.WHITE);

        String lines[] = string.split("\n");

        int maxWidth = -1;

        for (String line: lines){
            int lineWidth = (int) Math.ceil(p.measureText(line));
            if (lineWidth > maxWidth)
                maxWidth = lineWidth;
        }

        // Height is one line's height times the line count; "Main Hall" becomes two lines.
        int height = (int) Math.ceil((shift + p.descent()) * countLines(string));

        // The max with 1 keeps an empty string from asking for a zero-sized bitmap, which
        // createBitmap rejects.
        Bitmap backgroundBitmap = Bitmap.createBitmap(Math.max(maxWidth, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(backgroundBitmap);
        int width = c.getWidth();
        // Layout width equals the bitmap width, so ALIGN_CENTER centres each word inside the
        // widest one.
        StaticLayout layout = new StaticLayout(string, p, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        int textHeight = layout.getHeight();
        // width came from this bitmap's canvas, so x is 0; y centres the layout vertically using
        // integer division.
        float x = (backgroundBitmap.getWidth() - width)/2;
        float y = (backgroundBitmap.getHeight() - textHeight)/2;
        // save and restore bracket the translate so the canvas offset applies only to this draw.
        c.save();
        c.translate(x, y);
        layout.draw(c);
        c.restore();

        return backgroundBitmap;
    }

    public static Bitmap labelBitmap(String label, int color, float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(color);

        p.setTypeface(getTypeface());
        p.setTextAlign(Paint.Align.LEFT);

        // Used as the baseline y so ascenders are not clipped at the top edge.
        float shift = -p.ascent(); // this is how much to shift everything back upwards

        int dotRadius = 3;
        int border = 3;


        // Text width rounded, plus the dot's diameter and a 3-pixel gap; a 40.3-pixel label gives
        // 49.
        int width = (int) (p.measureText(label) + 0.5f) + (dotRadius * 2) + border; // round
        int height  = (int) (shift + p.descent() + 0.5f); // round

        // Keeps the bitmap tall enough for the 6-pixel dot even at tiny text sizes.
        height = Math.max(height, dotRadius * 2);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Text starts at x = 9, right after the dot (which spans 0..6) and the 3-pixel gap, so it
        // ends at the right edge.
        c.drawText(label, dotRadius * 3, shift, p);

        Paint dotPaint = new Paint();
        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(0);
        // Centred at (3,3) with radius 3, the dot touches the top-left corner.
        c.drawCircle(border, border, dotRadius, dotPaint);

        return b;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static Drawable createMarkerDrawable(Context context, Object object) {
        // Chooses the icon and its tint from the object's type; anything unrecognised gets the
        // generic icon in grey.
        IconStyle iconStyle = iconStyleFor(object);

        Drawable drawable =  context.getDrawable(iconStyle.iconResId) ;

        Drawable circleDrawable = context.getDrawable(R.drawable.disk);
        // mutate gives this disk its own state, so the colour filter does not tint other drawables
        // loaded from the same resource.
        circleDrawable = circleDrawable.mutate();
        circleDrawable.setColorFilter(iconStyle.iconColor, PorterDuff.Mode.MULTIPLY);

        // Layers draw in array order, so the tinted disk sits behind the icon.
        return new LayerDrawable(new Drawable[] {circleDrawable, drawable });
    }

    public static Drawable createMarkerDrawableWithColor(Context context, Object object, int color) {
        // Only the icon comes from the style here; the disk takes the caller's colour instead of
        // the style colour.
        IconStyle iconStyle = iconStyleFor(object);

        Drawable drawable =  context.getDrawable(iconStyle.iconResId) ;

        Drawable circleDrawable = context.getDrawable(R.drawable.disk);
        circleDrawable = circleDrawable.mutate();
        circleDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        return new LayerDrawable(new Drawable[] {circleDrawable, drawable });
    }

    public static LatLng pixelToLatLng(float x, float y) {

        // Needs initialize first; both mapData and tileGridBounds are read unchecked.
        double imageHeight = mapData.getBlueprint().getHeight();
        double imageWidth = mapData.getBlueprint().getWidth();

        double gridWidth = StrictMath.abs(tileGridBounds.northeast.longitude - tileGridBounds.southwest.longitude);
        double gridHeight = StrictMath.abs(tileGridBounds.northeast.latitude - tileGridBounds.southwest.latitude);

        // Linear scaling from the grid's south-west corner. With the 3000×2000 example, pixel
        // (0,0) maps to longitude -0.0322 and latitude -0.0215 before the flip.
        double longitude = tileGridBounds.southwest.longitude +  (x / imageWidth * gridWidth);
        double latitude = tileGridBounds.southwest.latitude + (y / imageHeight * gridHeight);

        // Negating latitude puts image row 0 at the north edge, so y growing downward means moving
        // south.
        return new LatLng(-latitude, longitude);// latitude axis is flipped
    }

    /**
     * Uses only the horizontal scale, so distances are measured in x-axis pixel units.
     */
    public static float pixelsToMeters(int pixels) {
        double imageWidth = mapData.getBlueprint().getWidth();

        double gridWidth = StrictMath.abs(tileGridBounds.northeast.longitude - tileGridBounds.southwest.longitude);

        // Degrees per pixel times 111111 metres per degree; the 3000-pixel example gives about
        // 2.38 m per pixel.
        return (float) ((pixels * gridWidth / imageWidth) * 111111);
    }

    public static LatLng toLatLng(Location location) {
        return pixelToLatLng(location.getPositionX(), location.getPositionY());
    }

    public static LatLng toLatLng(RegionPoint point) {
        return pixelToLatLng(point.getX(), point.getY());
    }

    public static LatLng toLatLng(Point2 point2) {
        return pixelToLatLng(point2.getX(), point2.getY());
    }

    /**
     * Averages the vertices rather than computing an area centroid, so vertices crowded on one
     * side pull the result toward it. An empty list divides 0 by 0 and yields NaN coordinates.
     */
    public static RegionPoint centroid(List<RegionPoint> points) {
        float ySum = 0;
        float xSum = 0;

        for (RegionPoint p : points) {
            xSum += p.getX();
            ySum += p.getY();
        }

        // centerLat holds the x average and centerLon the y average; they are written back to x
        // and y unchanged.
        float centerLat = xSum / points.size();
        float centerLon = ySum / points.size();

        return new RegionPoint().setX(centerLat).setY(centerLon);
    }

    private static Point2 lngLatToPoint(double longitude, double latitude) {

        double imageHeight;
        double imageWidth;


        double gridHeight;
        float floatX = 0;
        float floatY = 0;

        // Before initialize there is nothing to scale against, so every coordinate maps to (0,0)
        // instead of throwing.
        if (mapData == null) {

            Point2 point = new Point2().setX(0f);
            point = point.setY(0f);
            return point;
        }

        imageHeight = mapData.getBlueprint().getHeight();
        imageWidth = mapData.getBlueprint().getWidth();

        gridHeight = StrictMath.abs(tileGridBounds.northeast.latitude - tileGridBounds.southwest.latitude);
        double gridWidth = StrictMath.abs(tileGridBounds.northeast.longitude - tileGridBounds.southwest.longitude);

        // Both axes are scaled linearly from the grid's south-west corner. The latitude is negated
        // back, as pixelToLatLng negated it, so this is its inverse.
        floatX = (float)(((longitude - tileGridBounds.southwest.longitude) / gridWidth * imageWidth));
        floatY = (float)(((-latitude - tileGridBounds.southwest.latitude) / gridHeight * imageHeight));

        Point2 point = new Point2().setX(floatX);
        point = point.setY(floatY);

        return point;
    }

    public static Point2 toPoint(LatLng point) {
        return lngLatToPoint(point.longitude, point.latitude);
    }


    /**
     * Pairs a drawable resource id with the ARGB colour used to tint the marker disk behind it.
     */
    public static class IconStyle {
        public int iconResId;
        public int iconColor;

        /**
         * Package-private, so styles are built only inside this package, chiefly by iconStyleFor.
         */
        IconStyle(int resId, int color) {
            iconResId = resId;
            iconColor = color;
        }
    }

    private static IconStyle iconStyleFor(Object object) {
        // Defaults kept when the object is neither a recognised facility room nor a typed
        // connection.
        int resId = R.drawable.ic_generic;
        int color = 0xFFA6ACB3;

        if (object instanceof Room) {
            Room room = (Room)object;

            // Only rooms whose region type is "FACILITY" and that carry a facilityType get a
            // specific icon.
            if (room.getRegionType().equals("FACILITY") && room.get("facilityType") != null) {
                int icon = -1;
                // Matching is exact and case-sensitive after trimming; an unlisted type leaves
                // icon at -1, no case below matches, and the defaults stay.
                String type = room.get("facilityType").toString().trim();
                switch (type) {
                    case "Wc":
                        icon = 0;
                        break;
                    case "Atm":
                        icon = 1;
                        break;
                    case "PrayerRoom":
                        icon = 2;
                        break;
                    case "NursingRoom":
                        icon = 3;
                        break;
                    case "Dining":
                        icon = 7;
                        break;
                    case "Kitchen":
                        icon = 6;
                        break;
                    case "MailRoom":
                        icon = 5;
                        break;
                    case "Recycling":
                        icon = 4;
                        break;
                    case "HealthCenter":
                        icon = 8;
                        break;
                    case "Auditorium":
                        icon = 9;
                        break;
                    case "Lounge":
                        icon = 10;
                        break;
                    case "Info":
                        icon = 11;
                        break;
                    case "Cip":
                        icon = 12;
                        break;
                    case "Vip":
                        icon = 13;
                        break;
                    case "MeetingRoom":
                        icon = 14;
                        break;
                    case "RetailStore":
                        icon = 15;
                        break;
                    case "CloakRoom":
                        icon = 16;
                        break;
                    case "Exit":
                        icon = 17;
                        break;
                    case "LostFound":
                        icon = 18;
                        break;
                    case "Locker":
                        icon = 19;
                        break;
                    case "TransportService":
                        icon = 20;
                        break;
                    case "NewsStand":
                        icon = 21;
                        break;
                    case "PressRoom":
                        icon = 22;
                        break;
                    case "Hotel":
                        icon = 23;
                        break;
                    case "MeetingPoint":
                        icon = 24;
                        break;
                    case "CigaretteRoom":
                        icon = 25;
                        break;
                    case "Security":
                        icon = 26;
                        break;
                    case "NurseStation":
                        icon = 27;
                        break;
                    case "SampleProcessing":
                        icon = 28;
                        break;
                    case "BloodSample":
                        icon = 29;
                        break;
                    case "Registration":
                        icon = 30;
                        break;
                }

                // The numbers are internal keys from the first switch, so any change to one switch
                // must be mirrored in the other.
                switch (icon) {
                    case 0:
                        resId = R.drawable.ic_wc;
                        // Missing flags count as false and a missing gender as empty; a stored
                        // value that is not a Boolean throws ClassCastException.
                        boolean disabledFriendly = room.get("disabledFriendly") != null ? (Boolean)room.get("disabledFriendly") : false;
                        String gender = room.get("gender") != null ? room.get("gender").toString().trim() : "";
                        color = 0xFFC40046;

                        // The accessible icon wins over any gender icon, and the break leaves the
                        // colour already set.
                        if (disabledFriendly) {
                            resId = R.drawable.ic_wc_disabled;
                            break;
                        }

                        // Any gender other than "Male" or "Female" keeps the plain WC icon.
                        switch (gender) {
                            case "Male":
                                resId = R.drawable.ic_wc_male;
                                break;
                            case "Female":
                                resId = R.drawable.ic_wc_female;
                                break;
                        }
                        break;
                    case 1:
                        resId = R.drawable.ic_atm;
                        color = 0xFF000000;
                        break;
                    case 2:
                        resId = R.drawable.ic_prayerroom2;
                        color = 0xFF000000;
                        break;
                    case 3:
                        resId = R.drawable.ic_nursingroom;
                        color = 0xFF000000;
                        break;
                    case 4:
                        resId = R.drawable.ic_recycling;
                        color = 0xFF000000;
                        break;
                    case 5:
                        resId = R.drawable.ic_mailroom;
                        color = 0xFF000000;
                        break;
                    case 6:
                        resId = R.drawable.ic_kitchen;
                        color = 0xFFF28502;
                        break;
                    case 7:
                        resId = R.drawable.ic_dining;
                        color = 0xFFF28502;
                        break;
                    case 8:
                        resId = R.drawable.ic_healthcenter;
                        color = 0xFFC40046;
                        break;
                    case 9:
                        resId = R.drawable.ic_auditorium;
                        color = 0xFF000000;
                        break;
                    case 10:
                        resId = R.drawable.ic_lounge;
                        color = 0xFF000000;
                        break;
                    case 11:
                        resId = R.drawable.ic_info;
                        color = 0xFF00B8F2;
                        break;
                    case 12:
                        resId = R.drawable.ic_cip;
                        color = 0xFF000000;
                        break;
                    case 13:
                        resId = R.drawable.ic_vip;
                        color = 0xFF000000;
                        break;
                    case 14:
                        resId = R.drawable.ic_meetingroom;
                        color = 0xFF00B8F2;
                        break;
                    case 15:
                        resId = R.drawable.ic_retailstore;
                        color = 0xFF000000;
                        break;
                    case 16:
                        resId = R.drawable.ic_cloakroom;
                        color = 0xFF000000;
                        break;
                    case 17:
                        resId = R.drawable.ic_exit;
                        color = 0xFF74B917;
                        break;
                    case 18:
                        resId = R.drawable.ic_lostfound;
                        color = 0xFF000000;
                        break;
                    case 19:
                        resId = R.drawable.ic_locker;
                        color = 0xFF000000;
                        break;
                    case 20:
                        resId = R.drawable.ic_transportservice;
                        color = 0xFF000000;
                        break;
                    case 21:
                        resId = R.drawable.ic_newsstand;
                        color = 0xFF000000;
                        break;
                    case 22:
                        resId = R.drawable.ic_pressroom;
                        color = 0xFF000000;
                        break;
                    case 23:
                        resId = R.drawable.ic_hotel;
                        color = 0xFF000000;
                        break;
                    case 24:
                        resId = R.drawable.ic_meetingpoint;
                        color = 0xFF00B8F2;
                        break;
                    case 25:
                        resId = R.drawable.ic_cigaretteroom;
                        color = 0xFF000000;
                        break;
                    case 26:
                        resId = R.drawable.ic_security;
                        color = 0xFF000000;
                        break;
                    case 27:
                        // NurseStation reuses the health-centre icon, but with a black tint
                        // instead of that case's red.
                        resId = R.drawable.ic_healthcenter;
                        color = 0xFF000000;
                        break;
                    case 28:
                        resId = R.drawable.ic_sample;
                        color = 0xFF000000;
                        break;
                    case 29:
                        resId = R.drawable.ic_blood;
                        color = 0xFF000000;
                        break;
                    case 30:
                        resId = R.drawable.ic_registration;
                        color = 0xFF000000;
                        break;
                }
            }
        } else if (object instanceof Connection) {
            Connection connection = (Connection)object;

            if (connection.getType() != null)
            {
                // Unlike the room's facility type, this string is not trimmed before matching.
                String type = connection.getType();
                switch (type) {
                    case "Stairs":
                        resId = R.drawable.ic_stairs;
                        color = 0xFF000000;
                        break;
                    case "Elevator":
                        resId = R.drawable.ic_elevator;
                        // Same null-as-false rule as for rooms; only elevators check this flag.
                        boolean disabledFriendly = connection.get("disabledFriendly") != null ? (Boolean)connection.get("disabledFriendly") : false;

                        if (disabledFriendly) {
                            resId = R.drawable.ic_elevator_disabled;
                        }

                        color = 0xFF000000;
                        break;
                    case "FireEscape":
                        resId = R.drawable.ic_fireescape;
                        color = 0xFF74B917;
                        break;
                    case "Escalator":
                        resId = R.drawable.ic_escalator;
                        color = 0xFF000000;
                        break;
                    case "Exit":
                        resId = R.drawable.ic_exit;
                        color = 0xFF000000;
                        break;
                }
            }
        }

        return new IconStyle(resId, color);
    }

    public static void writeTimestamp(File timestampFile, Long timestamp) throws IOException {
        // Creates any missing parent directories so opening the stream does not fail on a fresh
        // install.
        timestampFile.getParentFile().mkdirs();
        timestampFile.createNewFile();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(timestampFile);
            // Writes the decimal text of the value, replacing earlier contents; a null timestamp
            // writes "null", which isStale cannot parse later.
            fileOutputStream.write(String.valueOf(timestamp).getBytes());
        } finally {
            if (fileOutputStream != null)
                fileOutputStream.close();
        }
    }

    public static boolean isStale(File timestampFile, Long newTimestamp) throws IOException {
        // A missing file counts as stale, so data is treated as new on first run.
        if (!timestampFile.exists())
            return true;

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            fis = new FileInputStream(timestampFile);
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);

            // Only the first line is read; an empty file yields null here, and parseLong then
            // throws NumberFormatException.
            long currentTimestamp = Long.parseLong(bufferedReader.readLine());

            // Stale only when strictly newer, so storing 100 and checking 150 gives true, while
            // 100 gives false.
            return newTimestamp > currentTimestamp;

        } finally {
            // Each close is tried separately and its errors swallowed, so an unopened stream's
            // NullPointerException cannot stop the other closes or hide the result.
            try {
                fis.close();
            } catch (Exception ex) {}
            try {
                isr.close();
            } catch (Exception ex) {}
            try {
                bufferedReader.close();
            } catch (Exception ex) {}
        }
    }
}
