/*
 * Links the seven view fields of a RatingDialog to the views of its inflated layout and clears
 * them again; the constructor does every lookup, and unbind may run only once.
 */
package com.calnevik.ankiros.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class RatingDialog_ViewBinding implements Unbinder {
  private RatingDialog target;

  /**
   * Each lookup finds the view by id and casts it to the field's type; a missing view or wrong
   * type makes it throw, so the layout must hold all seven ids.
   */
  public RatingDialog_ViewBinding(RatingDialog target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'txtTitle'", TextView.class);
    target.txtRating = Utils.findRequiredViewAsType(source, R.id.ratingText, "field 'txtRating'", TextView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'txtComment'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
  }

  /**
   * Nulls every bound field so the views can be released; a second call finds target already null
   * and throws.
   */
  @Override
  public void unbind() {
    RatingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.txtTitle = null;
    target.txtRating = null;
    target.txtComment = null;
    target.btnCancel = null;
    target.btnSubmit = null;
    target.ratingBar = null;
  }
}
