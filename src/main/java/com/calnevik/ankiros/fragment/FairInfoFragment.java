/*
 * Shows fair information: the contacts passed in the arguments and a lite-mode Google map marking
 * a fixed location. onCreateView binds the views, fills the contact list, then attaches a child
 * SupportMapFragment and requests the map; its callback, onMapReady, places the camera and a
 * marker. The map fragment stays in a field across view recreations, and onDestroyView detaches it
 * so the next setupFragment can add it again. Setup also sets the whole activity window's
 * background from ThemeManager.
 */
package com.calnevik.ankiros.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.ContactListAdapter;
import com.calnevik.ankiros.model.Contact;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class FairInfoFragment extends Fragment implements OnMapReadyCallback {

    @BindView(R.id.how_to_get_contacts_recyclerview)
    RecyclerView contactsRecyclerView;

    private Unbinder unbinder;
    /**
     * Set only when onMapReady runs; null until then.
     */
    private GoogleMap gmap;
    /**
     * Created once by setupFragment and reused; removed from the child manager in each
     * onDestroyView.
     */
    private SupportMapFragment mapFragment;

    public FairInfoFragment() {
    }

    public static FairInfoFragment newInstance(ArrayList<Contact> contacts) {
        FairInfoFragment fragment = new FairInfoFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("contacts", contacts);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupContacts() {
        Context context = getContext();
        // Needs the arguments set by newInstance, since getArguments returns null otherwise.
        ArrayList<Contact> contacts = getArguments().getParcelableArrayList("contacts");
        LinearLayoutManager llm = new LinearLayoutManager(context);
        contactsRecyclerView.setLayoutManager(llm);
        ContactListAdapter adapter = new ContactListAdapter(contacts, context, null);
        contactsRecyclerView.setAdapter(adapter);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.fairListDivider)
                .marginResId(R.dimen.exhibitor_detail_divider_margin_left, R.dimen
                        .exhibitor_detail_divider_margin_right)
                .sizeResId(R.dimen.divider_height)
                .build();
        contactsRecyclerView.addItemDecoration(divider);
        // Makes the list start at its first contact.
        contactsRecyclerView.scrollToPosition(0);
    }

    private void setupFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The same map fragment is reused when the view is recreated. onDestroyView removes it, so
        // adding it again does not stack copies; one restored with the saved state goes too.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.gmap_fragment);
        if (restored != null && restored != mapFragment) {
            fragmentTransaction.remove(restored);
        }
        if (mapFragment == null) {
            // Lite mode draws a static map image instead of an interactive map.
            mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().liteMode(true));
        }
        fragmentTransaction.add(R.id.gmap_fragment, mapFragment);
        // The commit only schedules the add. getMapAsync just registers the callback, which fires
        // once the map exists.
        fragmentTransaction.commit();
        mapFragment.getMapAsync(this);
        // Sets the activity's decor view background, so the whole window changes, not only this
        // fragment.
        getActivity().getWindow().getDecorView().setBackgroundResource(ThemeManager.getBackgroundResId());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        gmap = map;
        // Fixed coordinates at zoom level 8, so every instance shows the same point whatever
        // contacts it was given.
        LatLng fair = new LatLng(41.0243612, 28.6239721);
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(fair, 8));
        gmap.addMarker(new MarkerOptions().position(fair));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Binding must come before setupContacts, which uses contactsRecyclerView.
        unbinder = ButterKnife.bind(this, view);
        setupContacts();
        setupFragment();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // commitAllowingStateLoss is used because onDestroyView can run after the host has saved
        // its state, when a plain commit throws IllegalStateException.
        fragmentTransaction.remove(mapFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
