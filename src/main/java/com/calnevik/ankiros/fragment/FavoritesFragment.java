/*
 * Shows one kind of the user's favourites for a fair: exhibitors, product categories, products or
 * events. onCreateView binds the views, opens a Realm and loads the Fair by the id in the
 * arguments; setupViews then calls initAdapter, which picks a builder by comparing the type
 * argument with string resources. Each builder collects the items whose favourite flag is set,
 * sorts them, and creates an adapter only if it found any, so otherwise the adapter stays null. A
 * null adapter, or one with no items, makes the empty view visible. The Realm is closed in
 * onDestroyView.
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
import com.calnevik.ankiros.adapter.EventListAdapter;
import com.calnevik.ankiros.adapter.ExhibitorListAdapter;
import com.calnevik.ankiros.adapter.ProductCategoriesListAdapter;
import com.calnevik.ankiros.adapter.ProductListAdapter;
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.model.ProductCategory;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private Unbinder unbinder;
    private Realm realm;
    /**
     * A Realm-managed object loaded in onCreateView; usable only while realm is open.
     */
    private Fair fair;
    /**
     * Compared with localized string resources, so callers must pass the text of one of the four
     * favourites strings.
     */
    private String type;
    /**
     * Declared with a raw type because the four builders create different adapter classes.
     */
    private RecyclerView.Adapter adapter;

    public FavoritesFragment() {
    }

    public static FavoritesFragment newInstance(long fairId, String type) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putLong("fairId", fairId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        // A recreated view starts again from no adapter, not from one over the closed Realm.
        adapter = null;
        // Without a type no builder runs, and the empty view is shown.
        if (type == null) {
            return;
        }
        // For example, a type equal to getString(R.string.favorites_events) reaches
        // initEventsAdapter. A string that matches none of the four leaves adapter null.
        if (type.equals(getString(R.string.favorites_exhibitors))) {
            initExhibitorsAdaptor();
        } else if (type.equals(getString(R.string.favorites_product_categories))) {
            initProductCategoriesAdaptor();
        } else if (type.equals(getString(R.string.favorites_products))) {
            initProductsAdaptor();
        } else if (type.equals(getString(R.string.favorites_events))) {
            initEventsAdapter();
        }
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initExhibitorsAdaptor() {
        // A new list filled from the fair's exhibitors; a null collection simply gives an empty
        // list and no adapter.
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        if (fair.getExhibitors() != null) {
            for (Exhibitor exhibitor : fair.getExhibitors()) {
                if (exhibitor.isFavourite()) {
                    exhibitors.add(exhibitor);
                }
            }
        }
        if (!exhibitors.isEmpty()) {
            // Uses the natural ordering of the element type; the other three builders sort the
            // same way.
            Collections.sort(exhibitors);
            adapter = new ExhibitorListAdapter(exhibitors, getContext(), fair.getId(),
                    fair.getName(), fair.getVenueId(), true, false);
        }
    }

    private void initProductCategoriesAdaptor() {
        ArrayList<ProductCategory> categories = new ArrayList<>();
        if (fair.getProductCategories() != null) {
            for (ProductCategory category : fair.getProductCategories()) {
                if (category.isFavourite()) {
                    categories.add(category);
                }
            }
        }
        if (!categories.isEmpty()) {
            Collections.sort(categories);
            adapter = new ProductCategoriesListAdapter(categories, getContext(), fair.getId(), true);
        }
    }

    private void initProductsAdaptor() {
        // Favourite products are gathered from every exhibitor of the fair, skipping exhibitors
        // whose product list is null, and are then sorted together.
        ArrayList<Product> products = new ArrayList<>();
        if (fair.getExhibitors() != null) {
            for (Exhibitor exhibitor : fair.getExhibitors()) {
                if (exhibitor.getProducts() != null) {
                    for (Product product : exhibitor.getProducts()) {
                        if (product.isFavourite()) {
                            products.add(product);
                        }
                    }
                }
            }
        }
        if (!products.isEmpty()) {
            Collections.sort(products);
            adapter = new ProductListAdapter(products, getContext(), fair.getId(),
                    fair.getName(), fair.getVenueId(), true);
        }
    }

    private void initEventsAdapter() {
        ArrayList<Event> events = new ArrayList<>();
        if (fair.getEvents() != null) {
            for (Event event : fair.getEvents()) {
                if (event.isFavourite()) {
                    events.add(event);
                }
            }
        }
        if (!events.isEmpty()) {
            Collections.sort(events);
            adapter = new EventListAdapter(events, getContext(), fair.getId(), fair.getName(),
                    fair.getVenueId(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        unbinder = ButterKnife.bind(this, view);
        realm = Realm.getDefaultInstance();
        Bundle args = getArguments();
        type = args.getString("type");
        long fairId = args.getLong("fairId");
        // findFirst returns null when no fair has this id. Each builder reads fair without a
        // check, so for any known type the fair must exist.
        fair = realm.where(Fair.class).equalTo("id", fairId).findFirst();
        setupViews();
        return view;
    }

    private void setupViews() {
        Context context = getContext();
        initAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // A null adapter is allowed here; the RecyclerView then shows no rows.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(llm);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.fairListDivider)
                .marginResId(R.dimen.exhibitor_detail_divider_margin_left, R.dimen
                        .exhibitor_detail_divider_margin_right)
                .sizeResId(R.dimen.divider_height)
                .build();
        // Each inflation creates a new RecyclerView, so dividers do not pile up across view
        // recreations.
        recyclerView.addItemDecoration(divider);
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fair and the Realm objects held by the adapter are unusable after this close.
        realm.close();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
