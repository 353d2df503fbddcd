/*
 * Links a ProductCategoriesListAdapter.ViewHolder to its row layout by storing the name text view
 * and the star image view in the holder's title and star fields; unbind clears those fields and
 * the link to the holder.
 */
package com.calnevik.ankiros.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class ProductCategoriesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductCategoriesListAdapter.ViewHolder target;

  public ProductCategoriesListAdapter$ViewHolder_ViewBinding(ProductCategoriesListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not of
    // the given class, and it uses the quoted field name in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.product_category_name, "field 'title'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.product_category_star, "field 'star'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductCategoriesListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.star = null;
  }
}
