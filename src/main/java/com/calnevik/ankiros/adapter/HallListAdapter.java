/*
 * Fills a RecyclerView with one simple text row per hall, using the given activity to inflate rows
 * and the given list for count and content.
 */
package com.calnevik.ankiros.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.Hall;

import java.util.List;

/**
 * One row per hall of the fair, showing its name.
 */
public class HallListAdapter extends RecyclerView.Adapter<HallListAdapter.HallViewHolder> {
    private final FragmentActivity activity;
    /**
     * The caller's list is kept as it is, not copied, so changes to it show up only after the
     * adapter is notified.
     */
    private final List<Hall> halls;

    public HallListAdapter(FragmentActivity activity, List<Hall> halls) {
        this.activity = activity;
        this.halls = halls;
    }

    static class HallViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        HallViewHolder(View view) {
            super(view);
            // The row layout item_simple_string has one text view, txtView, which holds the hall
            // name.
            name = view.findViewById(R.id.txtView);
        }
    }

    @Override
    public HallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, and attachToRoot is false because
        // RecyclerView adds the row itself.
        return new HallViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_simple_string, parent, false));
    }

    @Override
    public void onBindViewHolder(HallViewHolder holder, int position) {
        // Rows are reused, so the name is set again every time a row is bound to a new position.
        holder.name.setText(halls.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return halls.size();
    }
}
