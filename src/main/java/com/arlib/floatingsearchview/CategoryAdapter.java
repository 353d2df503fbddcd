/*
 * Binds a list of categories to RecyclerView rows that show each category's name and icon, and
 * reports a tapped row's category to a listener. The list is kept by reference rather than copied,
 * so later changes to it show only after the adapter is notified. Each view holder sets its click
 * handler once, and the handler looks up the category by the holder's position at the moment of
 * the click.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.util.Category;
import com.calnevik.sdk.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private FloatingSearchView.CategoryListener listener;
    private List<Category> categories;

    public CategoryAdapter(List<Category> categories, FloatingSearchView.CategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Category item = categories.get(i);
        viewHolder.label.setText(item.getName());
        viewHolder.icon.setImageDrawable(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // create a new view
        Context context = viewGroup.getContext();
        // Passing the parent supplies the right layout params, and attachToRoot false leaves
        // attaching the row to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_category, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Non-static so the click handler can reach the adapter's categories and listener.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time rather than at bind time, so the category
                    // matches the row's current place in the list.
                    Category theCat = categories.get(getAdapterPosition());
                    listener.onCategoryClicked(theCat);
                }
            });


            icon = view.findViewById(R.id.catImg);
            label = view.findViewById(R.id.catText);
        }
    }
}
