package com.calnevik.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevik.ankiros.activity.FairMenuActivity;
import com.calnevik.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's host here: Robolectric stands in for the device. It starts the backend stand-in on
 * this machine (which points the app's server settings at itself), launches the app's launcher,
 * FairMenuActivity, lets it load for a few seconds, then writes a screenshot to
 * target/screenshots/fair_menu.png and prints the texts on screen. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Activity activity = Robolectric.buildActivity(FairMenuActivity.class).setup().get();
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            View screen = activity.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/fair_menu.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
            System.out.println("Texts on screen:");
            printTexts(screen);
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
