/*
 * Fills the view fields of an exhibitor row holder from its inflated row view, and later clears
 * them. The constructor finds each of the nine views by id inside the source view, checks its type
 * and stores it on the target. unbind sets the same nine fields to null and drops the target.
 */
package com.calnevik.ankiros.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class ExhibitorListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExhibitorListAdapter.ViewHolder target;

  public ExhibitorListAdapter$ViewHolder_ViewBinding(ExhibitorListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class. The quoted field name is only used in that error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.exhibitor_root, "field 'root'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.exhibitor_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.exhibitor_name, "field 'name'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.exhibitor_location, "field 'location'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.exhibitor_subtitle, "field 'subtitle'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.exhibitor_star, "field 'star'", ImageView.class);
    target.layRibbon = Utils.findRequiredViewAsType(source, R.id.lay_ribbon, "field 'layRibbon'", RelativeLayout.class);
    target.imgRibbon = Utils.findRequiredViewAsType(source, R.id.img_ribbon, "field 'imgRibbon'", ImageView.class);
    target.txtRibbon = Utils.findRequiredViewAsType(source, R.id.txt_ribbon, "field 'txtRibbon'", TextView.class);
  }

  @Override
  public void unbind() {
    ExhibitorListAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.icon = null;
    target.name = null;
    target.location = null;
    target.subtitle = null;
    target.star = null;
    target.layRibbon = null;
    target.imgRibbon = null;
    target.txtRibbon = null;
  }
}
