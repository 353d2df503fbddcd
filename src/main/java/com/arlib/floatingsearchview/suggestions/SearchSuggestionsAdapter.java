/*
 * Keeps its own list of suggestions, filled by swapData, and builds each row in code as an icon
 * beside a body and a subtitle. Binding sets the body text and the shared text color, then lets
 * the optional bind callback adjust the row. A row click looks up the row's current adapter
 * position and passes that suggestion to the click listener given at construction.
 */
package com.arlib.floatingsearchview.suggestions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion rows: an icon, the suggestion's body and a subtitle. The bind callback may fill or
 * hide the icon and the subtitle; a click hands the suggestion to the click listener.
 */
public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.ViewHolder> {

    public interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, TextView subtitle, SearchSuggestion item, int itemPosition);
    }

    public interface OnSuggestionClickListener {
        void onSuggestionClick(SearchSuggestion suggestion);
    }

    /**
     * swapData copies the elements into this list, so later changes to the caller's list do not
     * show until it is swapped again.
     */
    private final List<SearchSuggestion> suggestions = new ArrayList<>();
    private final OnSuggestionClickListener clickListener;
    private OnBindSuggestionCallback bindCallback;
    /**
     * The default text color, used until setTextColor replaces it.
     */
    private int textColor = 0xFF212121;

    public SearchSuggestionsAdapter(OnSuggestionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnBindSuggestionCallback(OnBindSuggestionCallback callback) {
        this.bindCallback = callback;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Rebinds every row so the visible rows take the new color.
        notifyDataSetChanged();
    }

    public void swapData(List<? extends SearchSuggestion> data) {
        // A null argument leaves the list empty.
        suggestions.clear();
        if (data != null) {
            suggestions.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchSuggestion item = suggestions.get(position);
        holder.body.setText(item.getBody());
        holder.body.setTextColor(textColor);
        holder.subtitle.setTextColor(textColor);
        // The callback runs after the defaults are applied, so it can override them. Rows are
        // recycled, so the icon, the subtitle text and any visibility the callback changes stay on
        // a reused row unless the callback sets them again.
        if (bindCallback != null) {
            bindCallback.onBindSuggestion(holder.itemView, holder.icon, holder.body, holder.subtitle, item, position);
        }
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView body;
        final TextView subtitle;

        ViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            // 8 dp converted to pixels; at density 2.0 pad is 16 px, and the 4 * pad icon is 64 px
            // square.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(parent.getContext());
            row.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            body = new TextView(parent.getContext());
            subtitle = new TextView(parent.getContext());
            texts.addView(body);
            texts.addView(subtitle);
            row.addView(texts);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or awaiting layout has NO_POSITION, and its click is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // clickListener is final and is not null-checked here, so the constructor
                        // needs a non-null listener.
                        clickListener.onSuggestionClick(suggestions.get(position));
                    }
                }
            });
        }
    }
}
