/*
 * Shows a cancellable message dialog with a single button, or a non-cancellable message-only
 * dialog that is returned so the caller can dismiss it.
 */
package com.calnevik.ankiros.utility;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertBoxUtility {
    /**
     * The empty click listener adds nothing beyond the button press closing the dialog.
     */
    public static void showAlertDialog(String message, String buttonText, Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(true).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }
    /**
     * With setCancelable(false), back presses and outside taps do not close the dialog. Only the
     * caller's dismiss does.
     */
    public static AlertDialog showProgressDialogNonCancallable(Context context, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(false)
                .setMessage(message)
                .show();

        return alertDialog;
    }
}
