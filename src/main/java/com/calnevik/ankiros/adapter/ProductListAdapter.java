/*
 * Shows products in a RecyclerView, each row with an icon loaded by Picasso, the product name and
 * a gold or grey favourite star. A tap on the row logs a Firebase Analytics event and opens
 * ProductDetailActivity for that product, venue and fair. A tap on the star asks a logged-out user
 * to log in. For a logged-in user it flips the flag in Realm, redraws the star and sends an insert
 * or remove favourite request of kind Product. Both click handlers are set once per holder and
 * find their product by adapter position at tap time.
 */
package com.calnevik.ankiros.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.ProductDetailActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Backing list, kept by reference; removeItem removes entries from it in place.
     */
    private List<Product> products;
    private Context context;
    /**
     * Fair id used in the detail intent, the analytics event and the favourite requests.
     * logAnalyticEvent takes a long, so the value is unboxed there and must not be null.
     */
    private Long fairId;
    /**
     * Passed only to ProductDetailActivity.
     */
    private long venueId;
    /**
     * Used only as the fairName parameter of the analytics event.
     */
    private String fairName;
    /**
     * When true, turning a favourite off also removes that product's row.
     */
    private boolean removeOnClick;
    private FirebaseAnalytics firebaseAnalytics;

    public ProductListAdapter(List<Product> products, Context context, Long fairId, String fairName, long venueId, boolean removeOnClick) {
        this.context = context;
        // The analytics instance is fetched once here and reused for every row click.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.products = products;
        this.fairId = fairId;
        this.fairName = fairName;
        this.removeOnClick = removeOnClick;
        this.venueId = venueId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Product product = products.get(position);

        // fit() scales the image to the icon view's measured size and centerInside keeps the whole
        // image visible inside it.
        Picasso.with(context)
                .load(product.getIconPath())
                .fit()
                .centerInside()
                .into(
                        holder.icon,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                // The background is cleared only after a successful load. On error
                                // nothing changes, so the view keeps whatever background it
                                // already had.
                                holder.icon.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public void onError() {

                            }
                        }
                );


        holder.title.setText(product.getName());

        int drawableResId;
        // The star mirrors the favourite flag: gold when it is set, grey otherwise.
        if (product.isFavourite()) {
            drawableResId = R.drawable.ic_star_gold;
        } else {
            drawableResId = R.drawable.ic_star_grey;
        }
        holder.star.setImageResource(drawableResId);

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Removes the entry, then notifies the same index so RecyclerView drops that row. For example,
     * removing position 0 of 3 leaves 2 rows, and the old position 1 becomes 0.
     */
    private void removeItem(int position) {
        products.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sends a product_list_click_event whose Bundle carries the fair and product ids and names.
     */
    private void logAnalyticEvent(long fairId, String fairName, long productId, String productName) {

        Bundle params = new Bundle();
        params.putLong("fairId", fairId);
        params.putString("fairName", fairName);
        params.putLong("productId", productId);
        params.putString("productName", productName);

        this.firebaseAnalytics.logEvent("product_list_click_event", params);
    }

    /**
     * Holds one row's views and both click handlers; it is also the listener passed to the
     * favourite requests.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements InsertFavorite.InsertFavoriteListener, RemoveFavorite.RemoveFavoriteListener {
        @BindView(R.id.product_root)
        RelativeLayout root;
        @BindView(R.id.product_icon)
        ImageView icon;
        @BindView(R.id.product_name)
        TextView title;
        @BindView(R.id.product_star)
        ImageView star;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            root.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap while the list is changing has no row to act on.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Product product = products.get(getAdapterPosition());

                            // The event is logged before the activity starts, using the product at
                            // the tapped position.
                            logAnalyticEvent(fairId, fairName, product.getId(), product.getName());

                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("productId", product.getId());
                            intent.putExtra("venueId", venueId);
                            intent.putExtra("fairId", fairId);
                            // REORDER_TO_FRONT brings an already running ProductDetailActivity to
                            // the front of the task instead of starting another copy, and that
                            // activity then receives the new extras through onNewIntent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                    }
            );

            star.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in the row handler, a tap on a row that no longer has an adapter
                            // position is ignored.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            final Product product = products.get(getAdapterPosition());

                            // A logged-out user gets a dialog instead, and the flag is left
                            // unchanged. Choosing login starts LoginActivity for a result with
                            // request code 1, which needs the context to be an Activity for the
                            // cast.
                            if (!LoginManager.isLoggedIn()) {
                                new MaterialDialog.Builder(context)
                                        .content(R.string.favorites_not_logged_in)
                                        .positiveText(R.string.login)
                                        .negativeText(R.string.cancel)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                ((Activity) context).startActivityForResult(intent, 1);
                                            }
                                        })
                                        .cancelable(true)
                                        .show();
                            } else {

                                // The flag is flipped inside a write transaction on the default
                                // Realm instance, and the transaction is committed before the
                                // instance is closed.
                                boolean checked = product.isFavourite();

                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                product.setFavourite(!checked);
                                realm.commitTransaction();
                                realm.close();

                                // The star is redrawn from the flag just written, before any
                                // server reply.
                                int drawableResId;
                                if (product.isFavourite()) {
                                    drawableResId = R.drawable.ic_star_gold;
                                } else {
                                    drawableResId = R.drawable.ic_star_grey;
                                }
                                star.setImageResource(drawableResId);

                                // The request follows the new flag. A product whose star was grey
                                // is now a favourite and is inserted with kind Product for the
                                // current user. One whose star was gold is removed.
                                if (product.isFavourite()) {
                                    FairApplication.getInstance().getCalnevikFair().insertFavorite(
                                            ViewHolder.this,
                                            getOuter().fairId,
                                            product.getId(),
                                            "Product",
                                            LoginManager.getUserId()
                                    );

                                } else {
                                    FairApplication.getInstance().getCalnevikFair().removeFavorite(
                                            ViewHolder.this,
                                            getOuter().fairId,
                                            product.getId(),
                                            "Product",
                                            LoginManager.getUserId()
                                    );

                                    // Uses the same position checked at the top of the handler,
                                    // because nothing in between changes the list.
                                    if (removeOnClick) {
                                        removeItem(getAdapterPosition());
                                    }

                                }
                            }
                        }
                    }
            );
        }

        /**
         * The request result is not used; the star already shows the locally committed state.
         */
        @Override
        public void onTaskFinished(BooleanResponse response) {

        }

        /**
         * Returns the enclosing adapter, so getOuter().fairId is the same fairId field that the
         * row handler reads.
         */
        private ProductListAdapter getOuter() {
            return ProductListAdapter.this;
        }
    }

}
