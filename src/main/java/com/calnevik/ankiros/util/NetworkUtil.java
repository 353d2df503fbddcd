/*
 * Two static helpers: isConnected reports whether a network is up, and showNoInternetDialog tells
 * the user when it is not.
 */
package com.calnevik.ankiros.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.calnevik.ankiros.R;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give false, as does a network that is
        // still connecting.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Tells the user there is no connection; with closeScreen, OK also closes the screen, which
     * has nothing to show offline.
     */
    public static void showNoInternetDialog(final Context context, final boolean closeScreen) {
        // When closeScreen is true, Back and outside taps cannot cancel the dialog, so OK, with
        // its finish, is the only way out.
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only an Activity context can be finished; any other context just closes
                        // the dialog.
                        if (closeScreen && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setCancelable(!closeScreen)
                .show();
    }
}
