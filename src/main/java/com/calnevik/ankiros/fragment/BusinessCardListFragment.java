/*
 * Lists the host activity's businessCardList in a vertical RecyclerView; the host changes that
 * list and then calls notifyDataChanged to redraw it.
 */
package com.calnevik.ankiros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.BusinessCardActivity;
import com.calnevik.ankiros.adapter.BusinessCardsAdapter;

/**
 * The business cards the host BusinessCardActivity has loaded, one row each.
 */
public class BusinessCardListFragment extends Fragment {
    private BusinessCardsAdapter adapter;

    /**
     * Fragments are re-created through this empty constructor, so it must stay public and take no
     * arguments.
     */
    public BusinessCardListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_business_card_list, container, false);
        // Works only inside a BusinessCardActivity; any other host fails this cast with
        // ClassCastException.
        adapter = new BusinessCardsAdapter(getActivity(), ((BusinessCardActivity) getActivity()).businessCardList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return list;
    }

    /** Shows the host's list again after it changed; before the view exists there is nothing to redraw. */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
