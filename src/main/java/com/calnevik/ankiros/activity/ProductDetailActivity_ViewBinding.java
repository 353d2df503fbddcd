/*
 * Connects ProductDetailActivity's eight @BindView fields to their views. The constructor finds
 * each view by id under a root view and assigns it to the matching field; findRequiredViewAsType
 * fails if a view is missing or of another type. unbind clears the fields again and can only be
 * called once.
 */
package com.calnevik.ankiros.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calnevik.ankiros.R;

public class ProductDetailActivity_ViewBinding implements Unbinder {
    private ProductDetailActivity target;

    public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
        // Uses the window's decor view as the search root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
        this.target = target;

        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.product_toolbar_layout, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.product_logo, "field 'logo'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.product_toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.product_appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.product_detail_location_text, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.product_detail_description, "field 'description'", TextView.class);
        target.linksRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_detail_links_recyclerview, "field 'linksRecyclerView'", RecyclerView.class);
        target.layDescription = Utils.findRequiredViewAsType(source, R.id.lay_description, "field 'layDescription'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProductDetailActivity target = this.target;
        // A second unbind fails here because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding no longer holds the
        // activity.
        this.target = null;

        // Nulling every bound field drops the activity's references to its views.
        target.collapsingToolbar = null;
        target.logo = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.title = null;
        target.description = null;
        target.linksRecyclerView = null;
        target.layDescription = null;
    }
}
