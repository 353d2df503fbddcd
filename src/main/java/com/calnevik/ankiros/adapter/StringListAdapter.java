/*
 * Shows a list of strings in a RecyclerView, one item_simple_string row per entry, with the string
 * set as that row's text; rows have no click handling.
 */
package com.calnevik.ankiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnevik.ankiros.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ViewHolder> {

    /**
     * Kept by reference; changes to it appear only after the adapter is notified of them.
     */
    private List<String> list;
    private Context context;

    public StringListAdapter(List<String> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).
                inflate(R.layout.item_simple_string, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind only sets the text, so a recycled row shows the string at its new position.
        String item = list.get(position);
        holder.txtView.setText(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtView)
        TextView txtView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
}
