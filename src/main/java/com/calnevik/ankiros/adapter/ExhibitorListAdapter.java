/*
 * Shows the exhibitors of a fair in a RecyclerView list, narrowed by filter selections and by
 * typed search text. The list given to the constructor is never changed. filter() copies the
 * exhibitors that match the filters into filteredExhibitorList, and search() then rebuilds
 * currentExhibitorList from that list, so narrowing always runs full list, then filter, then
 * search. Row binding, item count and every tap read currentExhibitorList. A tap on a row logs an
 * analytics event and opens the detail screen; a tap on the star flips the favourite flag in Realm
 * and sends it to the fair backend.
 */
package com.calnevik.ankiros.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.ExhibitorDetailActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Filter;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.ankiros.model.Promotion;
import com.calnevik.ankiros.model.Stand;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.ankiros.util.NetworkUtil;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.fairsdk.CalnevikFairFactory;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExhibitorListAdapter extends RecyclerView.Adapter<ExhibitorListAdapter.ViewHolder> {

    private Context context;

    /**
     * Full source list, kept by reference. filter() reads it, and nothing here adds to it or
     * removes from it.
     */
    private List<Exhibitor> exhibitorList;

    /**
     * The rows on screen. search() rebuilds it, and removeItem edits it in place.
     */
    private List<Exhibitor> currentExhibitorList;

    /**
     * Exhibitors that pass the current filters. It starts as a copy of the full list, so
     * everything shows until applyFilters runs.
     */
    private List<Exhibitor> filteredExhibitorList;

    /**
     * Trimmed query. It stays null until filterByText is first called; null or empty means no text
     * narrowing.
     */
    private String searchText;

    /**
     * One copy per top-level filter, each holding only its selected leaf subcategories.
     */
    private List<Filter> filters;

    /**
     * When true, a row whose star is turned off is taken out of the shown list.
     */
    private boolean removeOnClick;

    /**
     * Turns on the promotion ribbons and the gap below the top promoted block.
     */
    private boolean showPromotionDesign;

    private Long fairId;

    private String fairName;

    private long venueId;

    private FirebaseAnalytics firebaseAnalytics;

    public ExhibitorListAdapter(List<Exhibitor> exhibitorList, Context context, Long fairId, String fairName, Long venueId, boolean removeOnClick, boolean showPromotionDesign) {
        this.fairId = fairId;
        this.fairName = fairName;
        // The Long parameter is unboxed here, so a null venueId throws.
        this.venueId = venueId;
        this.removeOnClick = removeOnClick;
        this.exhibitorList = exhibitorList;
        // Both working lists start as independent copies, so later clears and refills never touch
        // the caller's list.
        this.currentExhibitorList = new ArrayList<>(exhibitorList);
        this.filteredExhibitorList = new ArrayList<>(exhibitorList);
        this.filters = new ArrayList<>();
        this.context = context;
        this.showPromotionDesign = showPromotionDesign;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public ExhibitorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibitor, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Removes the row only from the shown list and reports just that one removal. The exhibitor
     * stays in filteredExhibitorList, so the next search() shows it again if it still matches.
     */
    private Exhibitor removeItem(int position) {
        Exhibitor exhibitor = currentExhibitorList.remove(position);
        notifyItemRemoved(position);
        return exhibitor;
    }

    /**
     * Inserts before the current occupant of position. A position equal to the size appends.
     */
    private void addItem(int position, Exhibitor exhibitor) {
        currentExhibitorList.add(position, exhibitor);
        notifyItemInserted(position);
    }

    /**
     * Removing first shifts the later items down, so toPosition is an index into the shortened
     * list. For example, moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
     */
    private void moveItem(int fromPosition, int toPosition) {
        final Exhibitor exhibitor = currentExhibitorList.remove(fromPosition);
        currentExhibitorList.add(toPosition, exhibitor);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(final ExhibitorListAdapter.ViewHolder holder, final int position) {
        final Exhibitor exhibitor = currentExhibitorList.get(position);

        // Promotion types 1, 2 and 3 each get their own ribbon colour and label. Any other type,
        // or the design turned off, hides the ribbon. Every branch sets visibility because holders
        // are reused. The promotion type must not be null here.
        if (showPromotionDesign) {
            if (exhibitor.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString())) {
                holder.layRibbon.setVisibility(View.VISIBLE);
                holder.imgRibbon.setColorFilter(ContextCompat.getColor(context, R.color.ribbonElite));
                holder.txtRibbon.setText(R.string.ribbon_elite);
            } else if (exhibitor.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion2.toString())) {
                holder.layRibbon.setVisibility(View.VISIBLE);
                holder.imgRibbon.setColorFilter(ContextCompat.getColor(context, R.color.ribbonPremium));
                holder.txtRibbon.setText(R.string.ribbon_premium);
            } else if (exhibitor.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion3.toString())) {
                holder.layRibbon.setVisibility(View.VISIBLE);
                holder.imgRibbon.setColorFilter(ContextCompat.getColor(context, R.color.ribbonPlus));
                holder.txtRibbon.setText(R.string.ribbon_plus);
            } else {
                holder.layRibbon.setVisibility(View.GONE);
            }
        } else {
            holder.layRibbon.setVisibility(View.GONE);
        }


        // Background colour alternates by position: rows 0 and 2 are white, rows 1 and 3 use the
        // grey shade.
        int backgroundColor = (position % 2 == 0) ? R.color.white : R.color.white242;
        holder.root.setBackgroundResource(backgroundColor);

        // The company icon shows while the image loads and also when loading fails. fit() sizes
        // the image to the ImageView.
        Picasso.with(context)
                .load(exhibitor.getIconPath())
                .error(R.drawable.ic_company)
                .placeholder(R.drawable.ic_company)
                .fit()
                .centerInside()
                .into(holder.icon);

        holder.name.setText(exhibitor.getName());
        int primaryColor = ThemeManager.getPrimaryColor(context);
        holder.location.setTextColor(primaryColor);
        // Only the first stand is shown. With a null or empty stand list, the location line is
        // hidden.
        List<Stand> stands = exhibitor.getStands();
        if (stands != null && !stands.isEmpty()) {
            holder.location.setText(stands.get(0).toString(context));
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // A null subtitle hides the line. An empty string still shows it.
        if (exhibitor.getSubtitle() != null) {
            holder.subtitle.setText(exhibitor.getSubtitle());
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // The star shows the stored flag, so a reused holder never keeps another row's star.
        int starId = exhibitor.isFavourite() ? R.drawable.ic_star_gold : R.drawable.ic_star_grey;
        holder.star.setImageResource(starId);


        // extra space below the last promoted exhibitor of the top list
        int margin = 0;
        // The margin is worked out again for every row and is 0 by default, so a reused holder
        // loses a margin set for another position.
        if (showPromotionDesign) {
            // Trace for rows [Elite, Premium, Plus, Other]: the size is 4, so the limit is 3. Row
            // 1 (Premium) is in the top list and row 2 (Plus) is not, so only row 1 gets the
            // margin. The last row never does, which keeps position + 1 in range.
            final int promotionMarginLimit = currentExhibitorList.size() - 1;
            if (position < promotionMarginLimit && isInTopList(exhibitor) && !isInTopList(currentExhibitorList.get(position + 1))) {
                margin = (int) context.getResources().getDimension(R.dimen.exhibitor_list_promoted_margin);
            }
        }
        ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, 0, margin);
    }

    /**
     * Only promotion types 1 and 2 count as the top list. Type 3 gets a ribbon but is not grouped
     * first in search and gets no gap. A null promotion type throws.
     */
    private boolean isInTopList(Exhibitor exhibitor) {
        return exhibitor.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion1.toString()) || exhibitor.getPromotionType().equals(Promotion.PromotionType.ExhibitorListPromotion2.toString());
    }

    @Override
    public int getItemCount() {
        return currentExhibitorList.size();
    }

    public void filterByText(String searchText) {
        // Trimming turns all-whitespace input into the empty query, which shows the whole filtered
        // list. A null argument throws.
        this.searchText = searchText.trim();
        search();
    }

    /**
     * Rebuilds the filter copies, then runs filter() before search(), because search() reads the
     * filteredExhibitorList that filter() writes. The last query is kept, so the new filter set is
     * searched with it.
     */
    public void applyFilters(List<Filter> filterList) {
        filters.clear();
        for (Filter i : filterList) {
            RealmList<Filter> selectedLeaves = new RealmList<>();
            // Collects every selected leaf under this filter, at any depth. It returns true only
            // when no leaf below it is left unselected.
            boolean allSubCategoriesSelected = getSelectedLeaves(selectedLeaves, i);
            Filter filter = new Filter(i.getId(), i.getName(), i.getName());
            filter.setChecked(i.isChecked());
            filter.setSelected(i.isSelected());
            filter.setSubCategories(selectedLeaves);
            filter.setAllSubCategoriesSelected(allSubCategoriesSelected);
            this.filters.add(filter);
        }
        filter();
        search();
    }

    /**
     * With no query, the shown list is the filtered list in its own order. Otherwise each
     * exhibitor goes into one bucket by the first rule it meets: the name starts with the query,
     * the name contains it, or a product name starts with or contains it. Top-list exhibitors from
     * any rule go first, sorted, then the starts-with bucket, then the contains bucket. Exhibitors
     * matching nothing are dropped. For example, the query "gar" puts "Garden Co" before "Big
     * Garage" unless either one is in the top list.
     */
    private void search() {
        this.currentExhibitorList.clear();
        if (this.searchText == null || this.searchText.equals("")) {
            this.currentExhibitorList.addAll(this.filteredExhibitorList);
        } else {
            List<Exhibitor> promotedMatchList = new ArrayList<>();
            List<Exhibitor> startsWith = new ArrayList<>();
            List<Exhibitor> contains = new ArrayList<>();

            // The query and every name go through the same folding, so case and these letters do
            // not block a match.
            String searchText = convertToSearchText(this.searchText);

            for (Exhibitor exhibitor : this.filteredExhibitorList) {
                String exhibitorName = convertToSearchText(exhibitor.getName());

                if (exhibitorName.startsWith(searchText)) {
                    if (isInTopList(exhibitor)) {
                        promotedMatchList.add(exhibitor);
                    } else {
                        startsWith.add(exhibitor);
                    }
                } else if (exhibitorName.contains(searchText)) {
                    if (isInTopList(exhibitor)) {
                        promotedMatchList.add(exhibitor);
                    } else {
                        contains.add(exhibitor);
                    }
                } else {
                    // Products are checked in list order, and the first product that matches
                    // either way decides the bucket. A product with a null name is skipped.
                    for (Product product : exhibitor.getProducts()) {
                        if (product.getName() != null) {
                            String productName = convertToSearchText(product.getName());

                            if (productName.startsWith(searchText)) {
                                if (isInTopList(exhibitor)) {
                                    promotedMatchList.add(exhibitor);
                                } else {
                                    startsWith.add(exhibitor);
                                }
                                break;
                            } else if (productName.contains(searchText)) {
                                if (isInTopList(exhibitor)) {
                                    promotedMatchList.add(exhibitor);
                                } else {
                                    contains.add(exhibitor);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Only the promoted bucket is sorted, using Exhibitor's natural order. The other two
            // buckets keep the order of filteredExhibitorList.
            Collections.sort(promotedMatchList);
            this.currentExhibitorList.addAll(promotedMatchList);
            this.currentExhibitorList.addAll(startsWith);
            this.currentExhibitorList.addAll(contains);
        }

        // The whole list was rebuilt, so every row is rebound rather than animated.
        this.notifyDataSetChanged();
    }

    /**
     * Lower-cases with the locale Utils.localeTr, then replaces ı, ü, ö, ş, ğ and ç with i, u, o,
     * s, g and c. For example, "Çiçek" becomes "çiçek" and then "cicek", the same as typing
     * "cicek". Null text throws.
     */
    private String convertToSearchText(String text) {
        return text.toLowerCase(Utils.localeTr)
                .replace("ı", "i")
                .replace("ü", "u")
                .replace("ö", "o")
                .replace("ş", "s")
                .replace("ğ", "g")
                .replace("ç", "c");
    }

    /**
     * Keeps an exhibitor only if it matches at least one selected leaf of each top-level filter
     * whose name equals one of the four heading strings. A filter with all its leaves selected is
     * skipped and narrows nothing. A filter with no selected leaves, but not all selected, rejects
     * every exhibitor. A filter with any other name is ignored.
     */
    private void filter() {
        List<Exhibitor> filteredList = new ArrayList<>();

        // A filter is told apart only by its display name, compared with these resource strings.
        String productCat = context.getString(R.string.product_categories);
        String country = context.getString(R.string.countries);
        String hall = context.getString(R.string.halls);
        String tags = context.getString(R.string.tags);

        if (filters != null) {
            for (Exhibitor exhibitor : exhibitorList) {
                boolean isProductCatOk = true;
                boolean isCountryOk = true;
                boolean isHallOk = true;
                boolean isTagsOk = true;
                // The first failing filter breaks out of this loop and leaves the other flags
                // true. The final AND still rejects the exhibitor.
                for (Filter filter : filters) {
                    if (filter.isAllSubCategoriesSelected()) {
                        continue;
                    }
                    List<Filter> selectedLeaves = filter.getSubCategories();

                    if (filter.getName().equals(productCat)) {
                        isProductCatOk = false;
                        if (exhibitor.getProductCategories() != null && !exhibitor.getProductCategories().isEmpty()) {
                            for (Filter selectedLeaf : selectedLeaves) {
                                for (ProductCategory exhibitorProductCat : exhibitor.getProductCategories()) {
                                    // Names are compared exactly, and any one of the exhibitor's
                                    // categories matching a selected leaf is enough.
                                    if (exhibitorProductCat.getName().equals(selectedLeaf.getName())) {
                                        isProductCatOk = true;
                                        break;
                                    }
                                }
                                if (isProductCatOk) {
                                    break;
                                }
                            }
                        }
                        if (!isProductCatOk) {
                            break;
                        }
                    } else if (filter.getName().equals(country)) {
                        isCountryOk = false;
                        if (exhibitor.getCountry() != null && !exhibitor.getCountry().isEmpty()) {
                            for (Filter selectedLeaf : selectedLeaves) {
                                // The exhibitor's single country must equal a selected leaf name
                                // exactly.
                                if (exhibitor.getCountry().equals(selectedLeaf.getName())) {
                                    isCountryOk = true;
                                    break;
                                }
                            }
                        }
                        if (!isCountryOk) {
                            break;
                        }
                    } else if (filter.getName().equals(hall)) {
                        isHallOk = false;
                        if (exhibitor.getStands() != null && !exhibitor.getStands().isEmpty()) {
                            for (Filter selectedLeaf : selectedLeaves) {
                                for (Stand stand : exhibitor.getStands()) {
                                    // The exhibitor passes if any of its stands is in a selected
                                    // hall. A stand with a null hall name throws.
                                    if (stand.getHallName().equals(selectedLeaf.getName())) {
                                        isHallOk = true;
                                        break;
                                    }
                                }

                                if (isHallOk) {
                                    break;
                                }
                            }
                        }
                        if (!isHallOk) {
                            break;
                        }
                    } else if (filter.getName().equals(tags)) {
                        isTagsOk = false;
                        String exhibitorTags = exhibitor.getTags();
                        if (exhibitorTags != null && !exhibitorTags.isEmpty()) {
                            for (Filter selectedLeaf : selectedLeaves) {
                                // The whole tags string is compared with each leaf name, so it
                                // passes only on an exact match with one leaf.
                                if (exhibitorTags.equals(selectedLeaf.getName())) {
                                    isTagsOk = true;
                                    break;
                                }
                            }
                        }
                        if (!isTagsOk) {
                            break;
                        }
                    }

                }
                if (isProductCatOk && isCountryOk && isHallOk && isTagsOk) {
                    filteredList.add(exhibitor);
                }
            }
        }

        // Clears and refills rather than assigning a new list, so the list object stays the same.
        filteredExhibitorList.clear();
        filteredExhibitorList.addAll(filteredList);
    }

    /**
     * Walks the subcategory tree depth first, appending selected leaves to list. A category node
     * recurses, and &= still makes that call after an earlier false, so every selected leaf is
     * collected. For example, leaves A (selected) and B (not) under one category give [A] and
     * false. A filter with no subcategories gives true.
     */
    private boolean getSelectedLeaves(List<Filter> list, Filter filter) {
        boolean allSelected = true;
        for (Filter subCat : filter.getSubCategories()) {
            if (subCat.isCategory()) {
                allSelected &= getSelectedLeaves(list, subCat);
            } else {
                if (subCat.isSelected()) {
                    list.add(subCat);
                } else {
                    allSelected = false;
                }
            }
        }

        return allSelected;
    }

    /**
     * Wires the row tap and the star tap once, when the holder is created. Each tap looks up its
     * exhibitor through getAdapterPosition, so it acts on the row's current position. The holder
     * itself is passed as the listener for the favourite insert and remove calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements InsertFavorite.InsertFavoriteListener, RemoveFavorite.RemoveFavoriteListener {
        @BindView(R.id.exhibitor_root)
        RelativeLayout root;
        @BindView(R.id.exhibitor_icon)
        ImageView icon;
        @BindView(R.id.exhibitor_name)
        TextView name;
        @BindView(R.id.exhibitor_location)
        TextView location;
        @BindView(R.id.exhibitor_subtitle)
        TextView subtitle;
        @BindView(R.id.exhibitor_star)
        ImageView star;
        @BindView(R.id.lay_ribbon)
        RelativeLayout layRibbon;
        @BindView(R.id.img_ribbon)
        ImageView imgRibbon;
        @BindView(R.id.txt_ribbon)
        TextView txtRibbon;

        public ViewHolder(View v) {
            super(v);
            // Binding fills the annotated fields, and it must come before star is given a
            // listener.
            ButterKnife.bind(this, v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap while the list is changing has no row to act on.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Exhibitor exhibitor = currentExhibitorList.get(position);

                    // fairId is unboxed for the analytics call, so it must not be null when a row
                    // is tapped.
                    logAnalyticEvent(fairId, fairName, exhibitor.getId(), exhibitor.getName());

                    Intent intent = new Intent(context, ExhibitorDetailActivity.class);
                    intent.putExtra("exhibitorId", exhibitor.getId());
                    intent.putExtra("fairId", fairId);
                    intent.putExtra("venueId", venueId);
                    intent.putExtra("fromcontext", "ExhibitorList");
                    context.startActivity(intent);
                }
            });
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Exhibitor exhibitor = currentExhibitorList.get(position);

                    // A user who is not logged in gets a dialog offering to log in, and no
                    // favourite changes.
                    if (!LoginManager.isLoggedIn()) {
                        new MaterialDialog.Builder(context)
                                .content(R.string.favorites_not_logged_in)
                                .positiveText(R.string.login)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The cast needs the adapter's context to be an Activity.
                                        // The login result comes back to that Activity with
                                        // request code 1.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        ((Activity) context).startActivityForResult(intent, 1);
                                    }
                                })
                                .cancelable(true)
                                .show();
                    } else if (NetworkUtil.isConnected(context)) {
                        // The flag is flipped and the star redrawn at once, without waiting for
                        // the backend call that follows.
                        boolean oldValue = exhibitor.isFavourite();

                        // The setter runs inside a Realm write transaction, and the instance is
                        // closed straight after the commit.
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        exhibitor.setFavourite(!oldValue);
                        realm.commitTransaction();

                        realm.close();

                        int starId = exhibitor.isFavourite() ? R.drawable.ic_star_gold : R.drawable.ic_star_grey;
                        star.setImageResource(starId);

                        if (exhibitor.isFavourite()) {
                            // Sends the fair id, exhibitor id, the type label "Exhibitor" and the
                            // logged-in user id, with this holder as listener.
                            CalnevikFairFactory.getCalnevikFair().insertFavorite(ViewHolder.this, getAdapter().fairId, exhibitor.getId(), "Exhibitor", LoginManager.getUserId());
                        } else {
                            CalnevikFairFactory.getCalnevikFair().removeFavorite(ViewHolder.this, getAdapter().fairId, exhibitor.getId(), "Exhibitor", LoginManager.getUserId());
                            // Takes the row off screen at once, but it stays in
                            // filteredExhibitorList until the next search() rebuilds the shown
                            // list.
                            if (removeOnClick) {
                                removeItem(ViewHolder.this.getAdapterPosition());
                            }
                        }
                    } else {
                        // Offline, nothing is changed and only the no-connection dialog appears.
                        NetworkUtil.showNoInternetDialog(context, false);
                    }
                }
            });
        }

        /**
         * Gives the click listeners a plain reference to the enclosing adapter for reading fairId.
         */
        final ExhibitorListAdapter getAdapter() {
            return ExhibitorListAdapter.this;
        }

        @Override
        public void onTaskFinished(BooleanResponse booleanResponse) {

        }
    }


    /**
     * Logs the event "exhibitor_list_click" with the fair and exhibitor ids and names as
     * parameters.
     */
    private void logAnalyticEvent(long fairId, String fairName, long exhibitorId, String exhibitorName) {
        Bundle params = new Bundle();
        params.putLong("fairId", fairId);
        params.putString("fairName", fairName);

        params.putLong("exhibitorId", exhibitorId);
        params.putString("exhibitorName", exhibitorName);

        firebaseAnalytics.logEvent("exhibitor_list_click", params);
    }
}
