/*
 * Builds a MaterialDialog.Builder from a Notification2 without showing it. The dialog type picks
 * the buttons. The action type sets whether the dialog can be cancelled and, for "GoToUrl", makes
 * the positive button open a link. A custom layout gets the title, body and icon, with text taken
 * from the Turkish or English fields by the default locale's language. The icon is either a
 * resource or an image that ImageLoadTask downloads and sets after the builder has been returned.
 */
package com.calnevik.mapview.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.sdk.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;

public class DialogFactory {

  /**
   * Construct a new dialog.
   *
   * @param context      Android context
   * @param notification an calnevik notification
   * @param iconRes      Resource to use as dialog image, if
   *                     notification does not have an actual image.
   * @return the configured dialog builder
   */
  public static MaterialDialog.Builder buildDialog(
    Context context,
    Notification2 notification,
    Integer iconRes
  ) {
    Objects.requireNonNull(context, "context must not be null");
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    // A dialog type other than "YesNo" or "Ok" adds no buttons.
    switch (notification.getNotificationDialogType()) {
      case "YesNo":
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        break;

      case "Ok":
        builder.positiveText("OK");
        break;
    }

    switch (notification.getNotificationActionType()) {
      case "GoToRegion":
        // configure backbutton as goto
        String goToRegion = notification.getNotificationActionArgs();
        // Action arguments are comma-separated and only the first field is used, so "42,extra"
        // gives region 42; a non-numeric first field makes Long.valueOf throw
        // NumberFormatException, and -1 throws the NullPointerException below.
        String regionId = goToRegion.split(",")[0];
        Long roiId = Long.valueOf(regionId);
        if (roiId == -1) {
          throw new NullPointerException("If you set ActionType to be GO_TO_REGION, then you must set regionId");
        }
        // Not cancelable means a back press or a touch outside does not dismiss the dialog.
        builder.cancelable(false);
        break;

      case "CustomAction":
        builder.cancelable(true);
        break;

      case "GoToUrl":
        // open the url when the positive button is clicked
        String args = notification.getNotificationActionArgs();
        // Text after the first comma is dropped; the url is captured for the click handler, which
        // runs only when the positive button is pressed.
        final String url = args.split(",")[0];
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
          }
        });
        builder.cancelable(false);
        break;

      case "Dismiss":
        builder.cancelable(true);
        break;
    }

    builder.buttonsGravity(GravityEnum.CENTER);
    builder.buttonRippleColor(context.getResources().getColor(R.color.primary));
    builder.btnStackedGravity(GravityEnum.CENTER);

    LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
    View customView = layoutInflater.inflate(R.layout.dialog, null);

    TextView customViewText = customView.findViewById(R.id.dialog_text);
    TextView customViewTitle = customView.findViewById(R.id.dialog_title);
    ImageView customViewIcon = customView.findViewById(R.id.dialog_icon);

    // The language "tr" selects the Tr fields and any other language selects the En fields; a null
    // field leaves the text that the dialog layout already holds.
    String appLanguage = Locale.getDefault().getLanguage();
    if (appLanguage.equals("tr")) {
      if (notification.getSubjectTr() != null) {
        customViewTitle.setText(notification.getSubjectTr());
      }
      if (notification.getBodyTr() != null) {
        customViewText.setText(notification.getBodyTr());
      }
    } else {
      if (notification.getSubjectEn() != null) {
        customViewTitle.setText(notification.getSubjectEn());
      }
      if (notification.getBodyEn() != null) {
        customViewText.setText(notification.getBodyEn());
      }
    }

    // The download runs in the background and the icon changes when it finishes; if it fails,
    // ImageLoadTask shows ic_notification_alert rather than iconRes.
    if (notification.getImageUrl() != null) {
      ImageLoadTask task = new ImageLoadTask(customViewIcon);
      task.execute(notification.getImageUrl());
    } else {
      // Set default image for notification
      if (iconRes == null) {
        customViewIcon.setImageResource(R.drawable.ic_notification_alert);
      } else {
        customViewIcon.setImageResource(iconRes);
      }
    }

    // The second argument wraps the custom view in a scroll view, so long body text can scroll.
    builder.customView(customView, true);
    return builder;
  }

  private static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public ImageLoadTask(ImageView imageView) {
      this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
      String url = params[0];
      Bitmap myBitmap = null;
      //Get bitmap
      try {
        // try-with-resources closes the stream even when decoding fails; any exception is printed
        // and leaves the result null, and decodeStream itself returns null for data it cannot
        // decode.
        try (InputStream stream = new URL(url).openStream()) {
          myBitmap = BitmapFactory.decodeStream(stream);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return myBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap imageAlign) {

      // A null bitmap, from a failed download or a failed decode, falls back to the default alert
      // drawable.
      if (imageView != null && imageAlign != null) {
        imageView.setImageBitmap(imageAlign);
      } else {
        imageView.setImageResource(R.drawable.ic_notification_alert);
      }
    }
  }
}
