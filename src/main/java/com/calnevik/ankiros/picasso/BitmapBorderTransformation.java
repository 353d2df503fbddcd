/*
 * Picasso calls transform with the decoded image and caches the result under key(), so every
 * parameter that changes the output must appear in the key.
 */
package com.calnevik.ankiros.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an image to a circle of the given radius with a border of the given width and colour.
 */
public class BitmapBorderTransformation implements Transformation {
    private final int borderWidth;
    private final int radius;
    private final int borderColor;

    public BitmapBorderTransformation(int borderWidth, int radius, int borderColor) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The side is the shorter source edge, capped at the diameter and kept at least 1 so
        // createBitmap gets a valid size: 300×200 with radius 80 gives 160, and radius 0 gives 1.
        int size = Math.max(1, Math.min(Math.min(source.getWidth(), source.getHeight()), 2 * radius));
        Bitmap square = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        image.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With borderWidth 4 and size 160, the image fills radius 76 and the stroke, centred at
        // 78, covers 76 to 80.
        canvas.drawCircle(r, r, r - borderWidth, image);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        // createScaledBitmap can return source itself when no scaling is needed; this check keeps
        // that bitmap from being recycled twice.
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "border(" + borderWidth + "," + radius + "," + borderColor + ")";
    }
}
