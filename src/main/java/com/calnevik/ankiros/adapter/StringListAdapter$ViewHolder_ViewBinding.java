/*
 * Links a StringListAdapter.ViewHolder to its row by storing the txtView text view in the holder's
 * field; unbind clears that field and drops the holder.
 */
package com.calnevik.ankiros.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class StringListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StringListAdapter.ViewHolder target;

  public StringListAdapter$ViewHolder_ViewBinding(StringListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtView = Utils.findRequiredViewAsType(source, R.id.txtView, "field 'txtView'", TextView.class);
  }

  @Override
  public void unbind() {
    StringListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtView = null;
  }
}
