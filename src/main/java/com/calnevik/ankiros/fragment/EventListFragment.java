/*
 * Lists one fair's events from the fragment arguments and shows an empty message when there are
 * none. newInstance packs the events, fair id and venue id into the arguments. onCreateView binds
 * the views, opens a Realm, unpacks the arguments, and builds the adapter with the fair's name and
 * map-ready flag read from Realm. The Realm opened for each view is closed in onDestroyView,
 * alongside the ButterKnife unbind.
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
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.Fair;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind.
     */
    @BindView(R.id.events_recycler_view)
    RecyclerView eventList;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private Unbinder unbinder;
    /**
     * Opened for each view; only usable between onCreateView and onDestroyView.
     */
    private Realm realm;
    EventListAdapter eventListAdapter;
    private List<Event> events;
    private long fairId;
    private long venueId;

    public EventListFragment() {
    }

    /**
     * The list is stored under the "events" key, whatever the parameter is called.
     */
    public static EventListFragment newInstance(long fairId, long venueId, ArrayList<Event> exhibitors) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("events", exhibitors);
        args.putLong("fairId", fairId);
        args.putLong("venueId", venueId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before setupRecyclerView, which reads events and fairId. Needs the arguments set by
     * newInstance, since getArguments returns null otherwise.
     */
    private void loadEvents() {
        Bundle bundle = getArguments();
        events = bundle.getParcelableArrayList("events");
        fairId = bundle.getLong("fairId");
        venueId = bundle.getLong("venueId");
    }

    private void setupRecyclerView() {
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        eventList.setHasFixedSize(true);
        final Context context = getContext();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        eventList.setLayoutManager(llm);
        // A Fair with this id must exist in the default Realm, because its name and map flag are
        // read with no null check.
        final Fair fair = realm.where(Fair.class).equalTo("id", fairId).findFirst();
        eventListAdapter = new EventListAdapter(events, context, fairId, fair.getName(), venueId, false);
        eventListAdapter.setMapReady(fair.isMapReady());
        eventList.setAdapter(eventListAdapter);

        // A null list and an empty list both show the empty view; the adapter is set in either
        // case.
        if (events == null || events.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            eventList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        // Binding has to come before setupRecyclerView, which uses eventList and emptyView.
        unbinder = ButterKnife.bind(this, view);
        realm = Realm.getDefaultInstance();
        loadEvents();
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After closing, the Fair read from this Realm can no longer be used; the next view opens
        // a new instance.
        realm.close();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
