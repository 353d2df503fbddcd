/*
 * Loads the fair from the store and lists its exhibitors through ExhibitorListAdapter, narrowing
 * them in two ways. Each edit of the search field goes to filterByText. The spinner writes
 * selected flags onto the fair's filter leaves inside a transaction, and then applyFilters reads
 * fair.getFilters() back. The spinner labels and leaves are built in one pass, so label position p
 * maps to leaves.get(p - 1), with 0 meaning all. gather flattens each top group, through any
 * nested categories, to the leaves that can be selected.
 */
package com.calnevik.ankiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.ExhibitorListAdapter;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Filter;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The fair's exhibitors (extra "fairId"), with a search field and a filter: "All", or one value of
 * the fair's filter groups (categories, countries, halls, tags). Extra "filterName" picks that
 * value at the start.
 */
public class ExhibitorListActivity extends BaseActivity {
    private Realm realm;
    private Fair fair;
    private ExhibitorListAdapter adapter;
    /** The filter values offered, in the spinner's order after "All". */
    private final List<Filter> leaves = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.menu_exhibitors);

        realm = Realm.getDefaultInstance();
        // A missing extra falls back to Constant.FAIR_ID.
        fair = realm.where(Fair.class).equalTo("id", getIntent().getLongExtra("fairId", Constant.FAIR_ID)).findFirst();
        if (fair == null) {
            // The realm is already open, so onDestroy can close it after this early finish.
            finish();
            return;
        }
        adapter = new ExhibitorListAdapter(fair.getExhibitors(), this, fair.getId(), fair.getName(), fair.getVenueId(), false, true);
        RecyclerView list = findViewById(R.id.exhibitor_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        ((EditText) findViewById(R.id.exhibitor_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the field to an empty string.
                adapter.filterByText(s.toString());
            }
        });

        List<String> names = new ArrayList<>();
        names.add(getString(R.string.all_filters));
        // Example: groups "Halls" with leaves A and B and "Countries" with leaf C give labels All,
        // "Halls: A", "Halls: B", "Countries: C", and leaves [A, B, C].
        for (Filter group : fair.getFilters()) {
            List<Filter> groupLeaves = new ArrayList<>();
            gather(group, groupLeaves);
            for (Filter leaf : groupLeaves) {
                leaves.add(leaf);
                // The prefix is the top group's name, even for a leaf found under a nested
                // category.
                names.add(group.getName() + ": " + leaf.getName());
            }
        }
        Spinner spinner = findViewById(R.id.exhibitor_filter);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        String filterName = getIntent().getStringExtra("filterName");
        // The name is matched against leaf names; position i + 1 skips the All entry, and a null
        // filterName skips the loop.
        for (int i = 0; filterName != null && i < leaves.size(); i++) {
            if (filterName.equals(leaves.get(i).getName())) {
                spinner.setSelection(i + 1);
                selectFilter(leaves.get(i));
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (All) passes null, which selects every leaf.
                selectFilter(position == 0 ? null : leaves.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Keeps only the given value selected in its group, every value of the others; null: all. */
    private void selectFilter(Filter chosen) {
        // The flags live on managed Filter objects, so they must be written in a transaction, and
        // they are committed before the adapter reads them.
        realm.beginTransaction();
        for (Filter leaf : leaves) {
            // Choosing B from the example above sets A false (same group, not chosen), B true and
            // C true (another group).
            leaf.setSelected(chosen == null || leaf == chosen || !sameGroup(leaf, chosen));
        }
        realm.commitTransaction();
        adapter.applyFilters(fair.getFilters());
    }

    /**
     * Finds the first group whose leaves contain leaf, then answers whether chosen is in that same
     * group. A leaf in no group gives false, so it stays selected. Every call gathers the whole
     * tree again.
     */
    private boolean sameGroup(Filter leaf, Filter chosen) {
        for (Filter group : fair.getFilters()) {
            List<Filter> groupLeaves = new ArrayList<>();
            gather(group, groupLeaves);
            if (groupLeaves.contains(leaf)) {
                return groupLeaves.contains(chosen);
            }
        }
        return false;
    }

    /**
     * Only non-category children are collected, while category children contribute their own
     * leaves. A group with no leaves adds nothing and gets no spinner entry.
     */
    private static void gather(Filter filter, List<Filter> out) {
        for (Filter sub : filter.getSubCategories()) {
            if (sub.isCategory()) {
                gather(sub, out);
            } else {
                out.add(sub);
            }
        }
    }

    /** Signed in from a star's prompt: the rows show the synced favourites. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Code 1 is the request code of the star prompt's sign-in, and the rows rebind to show
            // the synced favourites.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
