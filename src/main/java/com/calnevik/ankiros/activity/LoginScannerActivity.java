/*
 * Scans camera preview frames with one ZXing reader limited to QR and EAN-8. The camera is opened
 * in onResume and released in onPause, while the preview surface comes and goes through the
 * SurfaceHolder callbacks; preview starts from whichever of onResume or surfaceCreated happens
 * second, so both a camera and a holder exist. The first frame that decodes stops further frame
 * callbacks and closes the screen.
 */
package com.calnevik.ankiros.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.singleton.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code or an EAN-8 badge barcode from the camera's preview frames. With
 * INSERT_BUSINESS_CARD_FLAG, the code read goes back to BusinessCardActivity, which adds the card.
 */
public class LoginScannerActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Hints are set once in onCreate; the reader is reused for every frame and reset after each
     * attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Null while the activity is paused.
     */
    private Camera camera;
    /**
     * Null until the surface exists and again after it is destroyed; onResume checks it before
     * starting the preview.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_scanner);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only these two formats are tried, which keeps other barcode types out of the result.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_8));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.scanner_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // The frame callback is registered before the preview starts, so the first frames are
        // delivered.
        camera.setPreviewCallback(this);
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before release so no frame is delivered for a released camera.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // If the camera is not open yet, onResume starts the preview once it is.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Looks for a code in one frame (NV21, whose first plane is the luminance); without one, the next frame is tried. */
    @Override
    public void onPreviewFrame(byte[] frame, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The crop is the whole frame (offset 0,0 and full size) and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: the callback stays in place and the next frame is tried.
            return;
        } finally {
            // Runs on success and on failure, so no state from this frame carries over into the
            // next decode.
            reader.reset();
        }
        // Callbacks stop after the first result, so the same code is not handled again from later
        // frames.
        frameCamera.setPreviewCallback(null);
        if (getIntent().getBooleanExtra(Constant.INSERT_BUSINESS_CARD_FLAG, false)) {
            // The decoded text and its format name go to BusinessCardActivity, which adds the
            // card.
            startActivity(new Intent(this, BusinessCardActivity.class)
                    .putExtra(Constant.BUSINESS_CARD_NEW_USER_ID, result.getText())
                    .putExtra(Constant.BARCODE_TYPE, result.getBarcodeFormat().toString()));
        }
        // The screen closes after a result whether or not it was forwarded.
        finish();
    }
}
