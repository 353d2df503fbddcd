/*
 * Lists the suggested exhibitors, product categories or products of the fair whose id is
 * Constant.FAIR_ID, picking the kind from the type argument. onCreateView binds the views, opens a
 * Realm, loads that fair and calls setupViews, which builds the list and adds a divider. Each list
 * starts from a "~"-separated string of foreign ids held statically in LoginManager, resolves them
 * against the fair's Realm objects, sorts the matches and shows them in the RecyclerView, or shows
 * the empty view when none match.
 */
package com.calnevik.ankiros.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.ExhibitorListAdapter;
import com.calnevik.ankiros.adapter.ProductCategoriesListAdapter;
import com.calnevik.ankiros.adapter.ProductListAdapter;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.model.ProductCategory;
import com.calnevik.ankiros.singleton.Constant;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

public class SuggestionsFragment extends Fragment {

    /**
     * Bundle key for the list kind; its value is compared with the favorites string resources.
     */
    private static final String ARG_TYPE = "type";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;

    private Fair fair;
    private Unbinder unbinder;
    private String type;
    private Realm realm;
    private RecyclerView.Adapter adapter;

    /**
     * Create the fragment through this method, since onCreateView reads the arguments it sets and
     * would fail without them.
     */
    public static SuggestionsFragment newInstance(String type) {
        SuggestionsFragment fragment = new SuggestionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        // Nothing is built when the type or fair is missing, or when the type is events or matches
        // none of the four strings; the views then stay as inflated.
        if (type != null && fair != null) {
            if (type.equals(getString(R.string.favorites_exhibitors))) {
                initExhibitorsAdaptor();
            } else if (type.equals(getString(R.string.favorites_product_categories))) {
                initProductCategoriesAdaptor();
            } else if (type.equals(getString(R.string.favorites_products))) {
                initProductsAdaptor();
            } else if (type.equals(getString(R.string.favorites_events))) {
            }
        }
    }

    /**
     * Example: a suggestion string "12~40" gives ids 12 and 40; each id adds the first exhibitor
     * whose foreign id equals it, ids with no match are skipped, and the list is then sorted.
     */
    private void initExhibitorsAdaptor() {
        try {
            // A null or empty suggestion string leaves the empty view's visibility untouched
            // rather than showing it.
            if (LoginManager.suggestedExhibitors != null && !LoginManager.suggestedExhibitors.isEmpty()) {
                if (fair.getExhibitors() == null)
                    return;

                String[] exhibitorsString = LoginManager.suggestedExhibitors.split("~");

                ArrayList<Exhibitor> exhibitors = new ArrayList<>();
                for (String entry : exhibitorsString) {
                    // A blank or non-numeric entry throws here, and the catch below drops the
                    // whole list, not just that entry.
                    long exActivityForeignId = Long.parseLong(entry);
                    for (Exhibitor exhibitor : fair.getExhibitors()) {
                        if (exhibitor.getForeignId() != null && exhibitor.getForeignId().equals(exActivityForeignId)) {
                            exhibitors.add(exhibitor);
                            break;
                        }
                    }
                }

                // Sorting uses the model's natural order; the adapter is attached only when at
                // least one id matched.
                if(exhibitors.size() > 0) {
                    Collections.sort(exhibitors);
                    adapter = new ExhibitorListAdapter(exhibitors,
                            getContext(), fair.getId(), fair.getName(), fair.getVenueId(), false, false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the views keep their state from inflation.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the exhibitor list, matching ids against the fair's product categories.
     */
    private void initProductCategoriesAdaptor() {
        try {
            if (LoginManager.suggestedProductCategories != null && !LoginManager.suggestedProductCategories.isEmpty()) {

                if (fair.getProductCategories() == null)
                    return;

                String[] categoriesString = LoginManager.suggestedProductCategories.split("~");

                ArrayList<ProductCategory> productCategories = new ArrayList<>();
                for (String entry : categoriesString) {
                    long exProductCategoryId = Long.parseLong(entry);
                    for (ProductCategory productCategory : fair.getProductCategories()) {
                        if (productCategory.getForeignId() != null && productCategory.getForeignId().equals(exProductCategoryId)) {
                            productCategories.add(productCategory);
                            break;
                        }
                    }
                }

                if (productCategories.size() > 0) {
                    Collections.sort(productCategories);
                    adapter = new ProductCategoriesListAdapter(productCategories, getContext(), fair.getId(), false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProductsAdaptor() {
        try {
            if (LoginManager.suggestedProducts != null && !LoginManager.suggestedProducts.isEmpty()) {

                // Products are reached through the fair's exhibitors, so a fair without exhibitors
                // yields no list.
                if (fair.getExhibitors() == null)
                    return;

                String[] productsString = LoginManager.suggestedProducts.split("~");

                ArrayList<Product> products = new ArrayList<>();
                for (String entry : productsString) {
                    long exProductId = Long.parseLong(entry);
                    // Set once a product matches in the current exhibitor; every matching product
                    // in that exhibitor is added, then later exhibitors are not searched for this
                    // id.
                    boolean productSet = false;
                    for (Exhibitor exhibitor : fair.getExhibitors()) {
                        if (exhibitor.getProducts() == null)
                            continue;

                        for (Product product : exhibitor.getProducts()) {
                            if (product.getForeignId() != null && product.getForeignId().equals(exProductId)) {
                                products.add(product);
                                productSet = true;
                            }
                        }

                        if (productSet)
                            break;
                    }
                }

                if (products.size() > 0) {
                    Collections.sort(products);
                    adapter = new ProductListAdapter(products, getContext(), fair.getId(), fair.getName(), fair.getVenueId(), false);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggestions, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Opened per view and closed in onDestroyView; the fair and its objects are unusable after
        // that close.
        realm = Realm.getDefaultInstance();

        type = getArguments().getString(ARG_TYPE);

        // The fair comes from a fixed id, not the arguments; findFirst gives null when no such
        // fair exists, which leaves the list unbuilt.
        long fairId = Constant.FAIR_ID;
        fair = realm.where(Fair.class).equalTo("id", fairId).findFirst();

        setupViews();

        return view;
    }

    private void setupViews() {
        Context context = getContext();

        initAdapter();

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.fairListDivider)
                .marginResId(R.dimen.exhibitor_detail_divider_margin_left,
                        R.dimen.exhibitor_detail_divider_margin_right)
                .sizeResId(R.dimen.divider_height)
                .build();

        // Each newly inflated RecyclerView gets this divider once, even when no adapter was set.
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView.
        realm.close();
    }
}
