/*
 * Helpers for Robolectric tests whose code runs real background threads and posts results to the
 * main looper. waitFor pumps the looper and sleeps until a condition holds, await uses it to block
 * on a listener callback, and laidOut gives views a real size.
 */
package com.calnevik;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests share: waiting for the app's background work, and laying out a view. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Lets the app's work go on, the main looper's clock moving with it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each advances the looper clock by 100 ms, 50 s of app time in all,
        // and sleeps 10 ms of real time so background threads can finish and post to the looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that never held fails the test instead
        // of returning quietly.
        assertTrue("waited too long", condition.getAsBoolean());
    }

    /** Runs a task as the app does and waits for its listener's answer. */
    public static <T> T await(Consumer<Consumer<T>> task) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // Stores the value before raising the flag, so a reader who sees done also sees the
        // result, even one that arrives on another thread. A listener that passes null makes await
        // return null.
        task.accept(value -> {
            result.set(value);
            done.set(true);
        });
        waitFor(done::get);
        return result.get();
    }

    /** Measures and lays out a view as a screen 1080 pixels wide would. */
    public static <T extends View> T laidOut(T view) {
        // measure(0, 0) passes UNSPECIFIED specs. The layout then sets fixed 1080 by 4000 bounds,
        // so a RecyclerView creates its child views.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 4000);
        return view;
    }
}
