/*
 * Wraps a non-cancellable ProgressDialog. If registered as a lifecycle observer, it dismisses
 * itself when the owner reaches ON_STOP.
 */
package com.calnevik.ankiros.utility;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ProgressDialogAlpha implements LifecycleObserver {

    private final static String TAG = "ProgressDialogAlpha";
    private ProgressDialog progressDialog;

    public ProgressDialogAlpha(Context context, CharSequence message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
    }

    public void show() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Runs automatically on ON_STOP once added to a Lifecycle, and can also be called directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

}
