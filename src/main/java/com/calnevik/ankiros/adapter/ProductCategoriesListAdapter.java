/*
 * Shows product categories in a RecyclerView, one row per category with its name and a gold or
 * grey star for its favourite flag. Tapping a row opens ExhibitorListActivity for the adapter's
 * fair, filtered by that category's name. Tapping the star does one of two things. A logged-out
 * user is asked to log in. Otherwise the flag is flipped in a Realm transaction, the star is
 * redrawn, and an insert or remove favourite request goes to the fair client from FairApplication.
 * The list passed in is kept by reference, so removeItem also shrinks the caller's list.
 */
package com.calnevik.ankiros.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.ExhibitorListActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;

import io.realm.Realm;

import java.util.List;

public class ProductCategoriesListAdapter extends RecyclerView.Adapter<ProductCategoriesListAdapter.ViewHolder> {

    /**
     * Backing list; row positions index straight into it, and removeItem removes entries from it
     * in place.
     */
    private List<ProductCategory> productCategories;
    private Context context;
    /**
     * Fair id that goes into the exhibitor list intent and into every favourite request.
     */
    private Long fairId;
    /**
     * When true, turning a favourite off also removes that category's row.
     */
    private boolean removeOnClick;

    public ProductCategoriesListAdapter(List<ProductCategory> productCategories, Context context, Long fairId, boolean removeOnClick) {
        this.context = context;
        this.productCategories = productCategories;
        this.fairId = fairId;
        this.removeOnClick = removeOnClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_product_category, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Removes the entry, then notifies RecyclerView of the same index so it drops that row and
     * moves later rows up. For example, removing position 2 of 5 leaves 4 rows, and the old
     * position 3 becomes 2.
     */
    private void removeItem(int position) {
        productCategories.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is valid only for this bind, so the row listener below captures the
        // category object rather than the index.
        final ProductCategory productCategory = productCategories.get(position);

        holder.title.setText(productCategory.getName());

        int drawableResId;
        // The star mirrors the favourite flag: gold when it is set, grey otherwise.
        if (productCategory.isFavourite()) {
            drawableResId = R.drawable.ic_star_gold;
        } else {
            drawableResId = R.drawable.ic_star_grey;
        }
        holder.star.setImageResource(drawableResId);

        // The row listener is replaced on every bind, so a recycled holder opens the category it
        // now shows.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ExhibitorListActivity.class);
                        // ExhibitorListActivity receives the fair id and the category name under
                        // the keys fairId and filterName.
                        intent.putExtra("fairId", fairId);
                        intent.putExtra("filterName", productCategory.getName());
                        context.startActivity(intent);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return productCategories.size();
    }

    /**
     * Holds one row's views and owns the star click handler; it is also the listener passed to the
     * favourite requests, whose results arrive in onTaskFinished.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements InsertFavorite.InsertFavoriteListener, RemoveFavorite.RemoveFavoriteListener {
        @BindView(R.id.product_category_name)
        TextView title;
        @BindView(R.id.product_category_star)
        ImageView star;

        public ViewHolder(View v) {
            super(v);
            // ButterKnife fills title and star here, so they can be used in the rest of the
            // constructor and in every bind.
            ButterKnife.bind(this, v);

            // The star listener is set once per holder and looks up its category at tap time
            // through getAdapterPosition, so it stays correct after recycling without being set
            // again.
            star.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap while the list is changing has no row to act on.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            final ProductCategory productCategory = productCategories.get(getAdapterPosition());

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

                                // The flag is flipped from its current value inside a write
                                // transaction on the default Realm instance, and the transaction
                                // is committed before the instance is closed.
                                boolean checked = productCategory.isFavourite();

                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                productCategory.setFavourite(!checked);
                                realm.commitTransaction();
                                realm.close();

                                // The star is redrawn from the flag just written, without waiting
                                // for the server request.
                                int drawableResId;
                                if (productCategory.isFavourite()) {
                                    drawableResId = R.drawable.ic_star_gold;
                                } else {
                                    drawableResId = R.drawable.ic_star_grey;
                                }
                                star.setImageResource(drawableResId);

                                // The request follows the new flag. A grey star that was tapped is
                                // now gold, and the category is inserted as a favourite of kind
                                // ProductCategory for the current user. A gold star that was
                                // tapped turns grey, and the favourite is removed.
                                if (productCategory.isFavourite()) {
                                    FairApplication.getInstance().getCalnevikFair().insertFavorite(
                                            ViewHolder.this,
                                            getOuter().fairId,
                                            productCategory.getId(),
                                            "ProductCategory",
                                            LoginManager.getUserId()
                                    );

                                } else {
                                    FairApplication.getInstance().getCalnevikFair().removeFavorite(
                                            ViewHolder.this,
                                            getOuter().fairId,
                                            productCategory.getId(),
                                            "ProductCategory",
                                            LoginManager.getUserId()
                                    );

                                    // The position read here is the same one checked at the top of
                                    // the handler, because nothing in between changes the list.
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
         * row listener reads.
         */
        private ProductCategoriesListAdapter getOuter() {
            return ProductCategoriesListAdapter.this;
        }
    }
}
