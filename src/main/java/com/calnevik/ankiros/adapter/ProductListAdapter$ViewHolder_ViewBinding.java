/*
 * Links a ProductListAdapter.ViewHolder to its row layout by storing the icon, name, star and root
 * views in the holder's fields; unbind clears those fields and drops the holder.
 */
package com.calnevik.ankiros.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class ProductListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductListAdapter.ViewHolder target;

  public ProductListAdapter$ViewHolder_ViewBinding(ProductListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of a different class, and it names
    // the field in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.product_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'title'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.product_star, "field 'star'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.product_root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProductListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.star = null;
    target.root = null;
  }
}
