/*
 * Binds FairInfoFragment's contacts RecyclerView from the inflated layout and throws if the view
 * is missing or has the wrong type. unbind nulls the field, and a second call throws
 * IllegalStateException.
 */
package com.calnevik.ankiros.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class FairInfoFragment_ViewBinding implements Unbinder {
  private FairInfoFragment target;

  public FairInfoFragment_ViewBinding(FairInfoFragment target, View source) {
    this.target = target;

    target.contactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.how_to_get_contacts_recyclerview, "field 'contactsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FairInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsRecyclerView = null;
  }
}
