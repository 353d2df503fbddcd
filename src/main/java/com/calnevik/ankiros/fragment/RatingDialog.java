/*
 * Shows a non-cancellable rating dialog with an optional image, a title, a star bar, a comment
 * field and two buttons, all styled from a Builder the dialog keeps. show first consults a counter
 * in shared preferences and displays the dialog only on the call whose count equals the builder's
 * session number. After the view is bound, init applies the display settings, wires the buttons
 * and star bar, and tints the star layers. A submit with at least one whole star hands the rating
 * and comment to the builder's listener, then dismisses.
 */
package com.calnevik.ankiros.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnevik.ankiros.R;

public class RatingDialog extends DialogFragment {
    public static final String TAG = "RatingDialog";
    /**
     * Key of the int in the preferences file named by TAG; it holds the number the next show call
     * compares, 1 when absent, rising by one on every call.
     */
    private static final String SESSION_COUNT = "session_count";
    private Context context;
    /**
     * Source of every setting; it stays null when the no-argument constructor is used, which
     * onCreate answers by dismissing.
     */
    private Builder builder;
    /**
     * Loaded in init and indexed by whole stars minus one, so it needs an entry for each star the
     * bar can show.
     */
    private String[] ratingResponses;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.titleText)
    TextView txtTitle;
    @BindView(R.id.ratingText)
    TextView txtRating;
    @BindView(R.id.commentEditText)
    EditText txtComment;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    public RatingDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Used when the framework recreates the dialog; without its builder it closes again.
     */
    public RatingDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_app_rating, container, false);
        ButterKnife.bind(this, view);

        // Back presses and outside touches do not close the dialog, so it ends only through the
        // cancel or submit button.
        setCancelable(false);
        // Must run after binding, because init writes to the bound views.
        init();

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Every call moves the stored counter forward, even when the dialog is not shown.
        if (checkIfSessionMatches())
            super.show(manager, tag);
    }

    /**
     * Returns whether the stored count equals builder.session and stores the count plus one. With
     * session(3): the first show reads 1, the second 2, the third reads 3 and shows; later calls
     * read 4 or more and never show. With the default session of 1 only the first call shows it.
     */
    private boolean checkIfSessionMatches() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        int session = sharedPreferences.getInt(SESSION_COUNT, 1);
        final boolean show = builder.session == session;
        ++session;
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SESSION_COUNT, session);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next call already reads the new count.
        editor.apply();

        return show;
    }

    private void init() {
        ratingResponses = getResources().getStringArray(R.array.rating_dialog_responses);

        if (builder.image != null) {
            image.setImageDrawable(builder.image);
            image.setVisibility(View.VISIBLE);
        }

        if (builder.title != null)
            txtTitle.setText(builder.title);
        // Each color setting treats 0 as not set and leaves the layout's own color in place.
        if (builder.titleTextColor != 0)
            txtTitle.setTextColor(builder.titleTextColor);

        if (builder.ratingTextColor != 0)
            txtRating.setTextColor(builder.ratingTextColor);

        if (builder.feedbackFormHint != null)
            txtComment.setHint(builder.feedbackFormHint);
        if (builder.feedbackTextColor != 0)
            txtComment.setTextColor(builder.feedbackTextColor);

        if (builder.cancelText != null) {
            btnCancel.setText(builder.cancelText);
        }

        if (builder.cancelButtonTextColor != 0) {
            btnCancel.setTextColor(builder.cancelButtonTextColor);
        }
        if (builder.cancelButtonBackgroundColor != 0) {
            btnCancel.setBackgroundColor(builder.cancelButtonBackgroundColor);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (builder.submitText != null)
            btnSubmit.setText(builder.submitText);
        if (builder.submitButtonTextColor != 0)
            btnSubmit.setTextColor(builder.submitButtonTextColor);
        if (builder.submitButtonBackgroundColor != 0)
            btnSubmit.setBackgroundColor(builder.submitButtonBackgroundColor);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is cut to whole stars, so 2.5 counts as 2 and 0.5 as 0.
                final int rating = (int) ratingBar.getRating();
                // Zero stars keeps the dialog open and swaps the rating text for a prompt;
                // otherwise the listener, if any, gets the rating and the comment, which may be
                // empty, before the dialog closes.
                if (rating > 0) {
                    if(builder.ratingSubmitListener != null) {
                        final String comment = txtComment.getText().toString();
                        builder.ratingSubmitListener.onFormSubmitted(rating, comment);
                    }
                    dismiss();
                } else
                    txtRating.setText(R.string.rating_dialog_please_rate);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Reads the bar rather than the rating argument; 3 stars selects
                // ratingResponses[2].
                final int index = (int) ratingBar.getRating() - 1;
                // a rating of zero has no response text
                if (index >= 0)
                    txtRating.setText(ratingResponses[index]);
            }
        });

        // Assumes a LayerDrawable with at least three layers: 0 is the empty-star background, 1
        // the secondary progress, 2 the filled stars.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        // Both progress layers get the same tint so partly and fully filled stars match; SRC_ATOP
        // keeps each star's shape and paints the color over it.
        if (builder.ratingBarColor != 0) {
            stars.getDrawable(2).setColorFilter(builder.ratingBarColor, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(builder.ratingBarColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (builder.ratingBarBackgroundColor != 0) {
            stars.getDrawable(0).setColorFilter(builder.ratingBarBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Collects optional settings through chained setters that each return the same builder;
     * anything left unset stays null or 0 and init skips it.
     */
    public static class Builder {
        private final Context context;
        private RatingSubmitListener ratingSubmitListener;
        private Drawable image;
        private String title;
        private String cancelText;
        private String submitText;
        private int titleTextColor = 0;
        private int feedbackTextColor = 0;
        private int ratingTextColor = 0;
        private int cancelButtonTextColor = 0;
        private int submitButtonTextColor = 0;
        private String feedbackFormHint;
        private int cancelButtonBackgroundColor = 0;
        private int submitButtonBackgroundColor = 0;
        private int ratingBarColor = 0;
        private int ratingBarBackgroundColor = 0;
        private int session = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }

        public Builder onRatingSubmitted(RatingSubmitListener ratingSubmitListener) {
            this.ratingSubmitListener = ratingSubmitListener;
            return this;
        }

        public Builder image(Drawable image) {
            this.image = image;
            return this;
        }

        /**
         * Values of 1 or less are ignored, keeping the default of 1.
         */
        public Builder session(int session) {
            if (session > 1)
                this.session = session;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder submitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder feedbackFormHint(String feedbackFormHint) {
            this.feedbackFormHint = feedbackFormHint;
            return this;
        }

        public Builder cancelButtonTextColor(int cancelButtonTextColor) {
            this.cancelButtonTextColor = cancelButtonTextColor;
            return this;
        }

        public Builder submitButtonTextColor(int submitButtonTextColor) {
            this.submitButtonTextColor = submitButtonTextColor;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder feedbackTextColor(int feedbackTextColor) {
            this.feedbackTextColor = feedbackTextColor;
            return this;
        }

        public Builder cancelButtonBackgroundColor(int cancelButtonBackgroundColor) {
            this.cancelButtonBackgroundColor = cancelButtonBackgroundColor;
            return this;
        }

        public Builder submitButtonBackgroundColor(int submitButtonBackgroundColor) {
            this.submitButtonBackgroundColor = submitButtonBackgroundColor;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder ratingTextColor(int ratingTextColor) {
            this.ratingTextColor = ratingTextColor;
            return this;
        }

        public Builder ratingBarBackgroundColor(int ratingBarBackgroundColor) {
            this.ratingBarBackgroundColor = ratingBarBackgroundColor;
            return this;
        }

        /**
         * Called once per successful submit with a rating of at least 1 and the comment as typed.
         */
        public interface RatingSubmitListener {
            void onFormSubmitted(final int rating, final String comment);
        }
    }
}
