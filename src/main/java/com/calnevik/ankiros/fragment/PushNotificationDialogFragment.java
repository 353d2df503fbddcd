/*
 * Shows a push notification as a dialog with a title, a body and an optional image, and lets the
 * user act on it. getInstance packs the four values into the arguments, and onCreateDialog reads
 * them back. It fills a custom layout and builds an AlertDialog: the OK button fires the
 * PendingIntent and Cancel only dismisses. Touching outside the dialog does not close it.
 */
package com.calnevik.ankiros.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calnevik.ankiros.R;
import com.squareup.picasso.Picasso;

public class PushNotificationDialogFragment extends DialogFragment {

    /**
     * Holds the AlertDialog built in onCreateDialog.
     */
    private AlertDialog dialog;

    public PushNotificationDialogFragment() {

    }

    /**
     * Any of the four values may be null; onCreateDialog checks the image URL and the intent
     * before using them.
     */
    public static PushNotificationDialogFragment getInstance(String title,
                                                             String body,
                                                             String imageUrl,
                                                             PendingIntent pendingIntent) {
        PushNotificationDialogFragment dialogFragment = new PushNotificationDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("imageUrl", imageUrl);
        bundle.putParcelable("pendingIntent", pendingIntent);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String body = bundle.getString("body");
        String imageUrl = bundle.getString("imageUrl");
        // The root is null because AlertDialog gives the view its parent through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        TextView dialogText = view.findViewById(R.id.dialog_text);
        ImageView dialogImage = view.findViewById(R.id.dialog_image);
        dialogTitle.setText(title);
        dialogText.setText(body);
        // The image view is made visible only for a non-null, non-empty URL. Picasso loads the
        // image asynchronously, scales it to fit inside the view, and shows the downloading
        // drawable meanwhile or the error drawable if loading fails.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            dialogImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(imageUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.downloading)
                    .error(R.drawable.error)
                    .into(dialogImage);
        }
        // Null when no intent was passed; OK then just closes the dialog.
        final PendingIntent pendingIntent = bundle.getParcelable("pendingIntent");
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    // send runs the action the intent was created for. If the
                                    // intent has been cancelled, the CanceledException is printed
                                    // and the dialog still closes.
                                    if (pendingIntent != null) {
                                        pendingIntent.send();
                                    }
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // AlertDialog also dismisses after a button listener returns, so
                                // this call only makes the close explicit.
                                dialog.dismiss();
                            }
                        }
                )
                .create();

        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
