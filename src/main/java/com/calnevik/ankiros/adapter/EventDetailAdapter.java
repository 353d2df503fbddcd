/*
 * Shows an event's detail fields as title and description pairs, one row per EventDetail, inflated
 * from item_event_detail. Each holder sets its title color to the theme's primary color once, when
 * it is created, so rebinding only changes the text.
 */
package com.calnevik.ankiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.EventDetail;
import com.calnevik.ankiros.singleton.ThemeManager;

import java.util.ArrayList;

public class EventDetailAdapter extends RecyclerView.Adapter<EventDetailAdapter.EventDetailViewHolder> {

    private ArrayList<EventDetail> mEventDetailList;
    private Context mContext;

    public EventDetailAdapter(Context context, ArrayList<EventDetail> eventDetailList){
        mContext = context;
        mEventDetailList = eventDetailList;
    }

    /**
     * An inner class, so the constructor can pass the adapter's mContext to ThemeManager.
     */
    public class EventDetailViewHolder extends RecyclerView.ViewHolder{

        private TextView mTitleEventDetail;
        private TextView mDescEventDetail;

        public EventDetailViewHolder(View v) {
            super(v);
            mTitleEventDetail = v.findViewById(R.id.title_event_detail);
            mDescEventDetail = v.findViewById(R.id.desc_event_detail);
            mTitleEventDetail.setTextColor(ThemeManager.getPrimaryColor(mContext));
        }
    }

    @Override
    public EventDetailAdapter.EventDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_event_detail, parent, false);
        return new EventDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventDetailAdapter.EventDetailViewHolder holder, int position) {
        // Both texts come from the item at the bound position in the list the adapter was given.
        holder.mTitleEventDetail.setText(mEventDetailList.get(position).getFieldTitle());
        holder.mDescEventDetail.setText(mEventDetailList.get(position).getFieldDescription());
    }

    @Override
    public int getItemCount() {
        return mEventDetailList.size();
    }
}
