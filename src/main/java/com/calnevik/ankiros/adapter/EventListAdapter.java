/*
 * Lists a fair's events and handles three tap targets per row. The map icon opens MapViewActivity
 * centred on the event's room. The row opens EventDetailActivity with the event. The star toggles
 * the favourite flag in Realm and sends an insert or remove call through the application's fair
 * client, or offers login when the user is logged out. Search filters a copy of the events taken
 * at construction: prefix matches go before substring matches, the result is sorted by date and
 * start time, and dates are shown only while a search is active. The shown list is the caller's
 * own, cleared and refilled in place.
 */
package com.calnevik.ankiros.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.EventDetailActivity;
import com.calnevik.ankiros.activity.LoginActivity;
import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    /**
     * The list on screen is the caller's object. search clears and refills it, and removeItem
     * deletes from it, so the caller sees these changes too.
     */
    private List<Event> events;
    private Context context;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Sent with each favourite insert or remove call.
     */
    private long fairId;
    private String fairName;
    /**
     * Passed to MapViewActivity as "venueId".
     */
    private long venueId;
    /**
     * When true, un-starring an event also removes its row.
     */
    private boolean removeOnClick;
    /**
     * The map icon can show only once this is true; it is changed through setMapReady.
     */
    private boolean isMapReady;
    /**
     * True only after a non-empty search, so dates appear just in search results, which can mix
     * several days.
     */
    private boolean mDateVisible  =false;
    String searchText;
    /**
     * A copy of the events at construction. Each search filters this copy rather than the shown
     * list, so an empty search can restore every event.
     */
    private  List<Event> tempeventsList;


    public EventListAdapter(List<Event> events, Context context, long fairId, String fairName, long venueId, boolean removeOnClick) {
        this.fairId = fairId;
        this.fairName = fairName;
        this.events = events;
        this.context = context;
        this.venueId = venueId;
        this.removeOnClick = removeOnClick;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    // A separate list is needed because search clears events; sharing one list would erase the
    // source. The isEmpty check only skips adding nothing.
    tempeventsList= new ArrayList<>();
    if(!events.isEmpty()){
        tempeventsList.addAll(events);
     }
    }

    /**
     * Rebinds every row, so each map icon is shown or hidden for the new state.
     */
    public void setMapReady(boolean mapReady) {
        isMapReady = mapReady;
        notifyDataSetChanged();
    }

    /**
     * Provide a reference to the views for each event.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements InsertFavorite.InsertFavoriteListener, RemoveFavorite.RemoveFavoriteListener {
        @BindView(R.id.event_root)
        RelativeLayout root;
        @BindView(R.id.event_location)
        TextView location;
        @BindView(R.id.event_map)
        ImageView mapIcon;
        @BindView(R.id.event_name)
        TextView title;
        @BindView(R.id.event_time)
        TextView time;
        @BindView(R.id.event_date)
        TextView date;
        @BindView(R.id.event_star)
        ImageView star;


        public ViewHolder(View v) {
            super(v);

            // This has to run before the listeners below, because it fills mapIcon, root and star.
            ButterKnife.bind(this, v);

            mapIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the list is changing has no row to act on.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The icon is visible, and so tappable, only when the event has a stand with a
                    // non-zero room id, so getStand() is set here.
                    Event event = events.get(getAdapterPosition());
                    Intent intent = new Intent(context, MapViewActivity.class);
                    intent.putExtra("venueId", venueId);
                    // The stand's room id is sent as the region, with the "centerOnRegion" action.
                    intent.putExtra("regionId", event.getStand().getRoomId());
                    intent.putExtra("action", "centerOnRegion");
                    context.startActivity(intent);
                }
            });
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, EventDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The event goes into the bundle as a Parcelable under
                    // Constant.BUNDLE_EVENT_OBJECT.
                    bundle.putParcelable(Constant.BUNDLE_EVENT_OBJECT, events.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            star.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            final Event event = events.get(getAdapterPosition());
                            // When logged out the star is left unchanged and a dialog offers login
                            // instead.
                            if (!LoginManager.isLoggedIn()) {
                                new MaterialDialog.Builder(context)
                                        .content(R.string.favorites_not_logged_in)
                                        .positiveText(R.string.login)
                                        .negativeText(R.string.cancel)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // startActivityForResult is called on the context
                                                // cast to Activity, with request code 1, so this
                                                // path needs an Activity as the adapter's context.
                                                Intent loginIntent = new Intent(context, LoginActivity.class);
                                                ((Activity) context).startActivityForResult(loginIntent, 1);
                                            }
                                        })
                                        .cancelable(true)
                                        .show();
                            } else {
                                // The flag is flipped inside a write transaction on the default
                                // Realm. The star image and the fair client call come after the
                                // commit.
                                boolean isFavourite = event.isFavourite();
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                event.setFavourite(!isFavourite);
                                realm.commitTransaction();
                                realm.close();
                                int imageId = event.isFavourite() ? R.drawable.ic_star_gold : R.drawable.ic_star_grey;
                                star.setImageResource(imageId);
                                if (event.isFavourite()) {
                                    // The holder itself is the callback for the request. The type
                                    // is "Event" and the user id comes from LoginManager.
                                    FairApplication.getInstance().getCalnevikFair().insertFavorite(ViewHolder.this, fairId, event.getId(), "Event", LoginManager.getUserId());
                                } else {
                                    FairApplication.getInstance().getCalnevikFair().removeFavorite(ViewHolder.this, fairId, event.getId(), "Event", LoginManager.getUserId());
                                    if (removeOnClick) {
                                        // The position is read again here; nothing has changed it
                                        // since the check at the top, so it is the row that was
                                        // tapped.
                                        removeItem(getAdapterPosition());
                                    }
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void onTaskFinished(BooleanResponse booleanResponse) {

        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = events.get(position);
        // - replace the contents of the view with that element

        if(event.getStand() != null && event.getStand().getRoomId() != 0 && isMapReady) {
            holder.mapIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mapIcon.setVisibility(View.INVISIBLE);
        }

        // The language "tr" shows the Turkish location and every other language shows the English
        // one. An empty or null location hides the view.
        String locale = Locale.getDefault().getLanguage();
        switch (locale) {
            case "tr":
                if (event.getLocationTr() != null && !event.getLocationTr().isEmpty()) {
                    holder.location.setText(event.getLocationTr());
                    holder.location.setVisibility(View.VISIBLE);
                } else {
                    holder.location.setVisibility(View.GONE);
                }
                break;

            default:
                if (event.getLocationEn() != null && !event.getLocationEn().isEmpty()) {
                    holder.location.setText(event.getLocationEn());
                    holder.location.setVisibility(View.VISIBLE);
                } else {
                    holder.location.setVisibility(View.GONE);
                }
        }
        // The start and end times are joined with " - " in the form the getters return them.
        String eventTime = event.getStartTime() + " - " + event.getEndTime();
        holder.time.setText(eventTime);
        int imageId = event.isFavourite() ? R.drawable.ic_star_gold : R.drawable.ic_star_grey;
        holder.star.setImageResource(imageId);
        holder.title.setText(event.getName());

        if(mDateVisible){
            holder.date.setText(convertToSpecificFormat(event.getEventDate()));
        }else{
            // Outside a search the date is cleared, so a recycled row doesn't show an earlier
            // date.
            holder.date.setText("");
        }
    }
    private String convertToSpecificFormat(Date date1) {
        // "MMM d" with the default locale; in English, for example, March 5 gives "Mar 5". A new
        // formatter is built on each call.
        String outputPattern="MMM d";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        return outputFormat.format(date1);
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return events.size();
    }

    private void removeItem(int position) {
        // Only that row is notified, so RecyclerView animates its removal and the rows below move
        // up.
        events.remove(position);
        notifyItemRemoved(position);
    }

    private void logAnalyticEvent(long fairId, String fairName, long eventId, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putLong("fairId", fairId);
        bundle.putString("fairName", fairName);
        bundle.putLong("eventId", eventId);
        bundle.putString("eventName", eventName);
        firebaseAnalytics.logEvent("event_list_click", bundle);
    }

    public void filterByName(String searchText) {


        // The text is trimmed first, so "  expo " searches for "expo". Text that is all whitespace
        // becomes "" and restores the full list.
        this.searchText = searchText.trim();
        search();
    }

    private void search() {




        // The list is cleared first because both branches rebuild it from tempeventsList.
        events.clear();

        if (searchText == null || searchText.equals("")) {
            events.addAll(tempeventsList);
            mDateVisible = false;
        }
        else{
            // Matches go into two groups, each kept in snapshot order. For example, the search
            // "con" over "Concert", "Icon Talk" and "Panel" gives Concert, then Icon Talk, and
            // drops Panel.
            ArrayList<Event> startWithList = new ArrayList<>();
            ArrayList<Event> containsList = new ArrayList<>();

            // The search text and each name are normalised the same way, so case and the six
            // mapped letters don't affect a match.
            String filterPattern = convertToSearchText(searchText);
            for(Event item: tempeventsList) {
                String text = convertToSearchText(item.getName());
                if(text.startsWith(filterPattern)) {

                    startWithList.add(item);
                }
                else if (text.contains(filterPattern)) {

                    containsList.add(item);
                }
            }
            events.addAll(startWithList);
            events.addAll(containsList);

            // The combined list is then sorted by date and start time. Prefix matches stay ahead
            // of substring matches only among events with the same date and start time.
            searchFilter();
            mDateVisible = true;

        }
        // A full refresh is used because the whole list has been rebuilt.
        notifyDataSetChanged();
    }

    private String convertToSearchText(String s) {
        // The text is lowercased with Utils.localeTr, then ı, ü, ö, ş, ğ and ç become i, u, o, s,
        // g and c. "Şüpheli Gösteri" and "supheli gosteri" therefore both become "supheli
        // gosteri".
        s = s
                .toLowerCase(Utils.localeTr)
                .replace("ı", "i")
                .replace("ü", "u")
                .replace("ö", "o")
                .replace("ş", "s")
                .replace("ğ", "g")
                .replace("ç", "c");
        return s;
    }
    private void searchFilter(){

        // The result is copied out and back into events, leaving the same list object sorted.
        List<Event> tempList = new ArrayList<>();
        tempList.addAll(filterImplementation(events));

        events.clear();
        events.addAll(tempList);


    }

    /**
     * Sorts the given list in place and returns that same list. Collections.sort is stable, so
     * events that compare equal keep their earlier order.
     */
    private List<Event> filterImplementation(List<Event> list) {



        Collections.sort(list, new Comparator<Event>() {
            @Override
            public int compare(Event obj1, Event obj2) {
                // Ascending order by date, then by start time
                int result1 = obj1.getEventDate().compareTo(obj2.getEventDate());
                if(result1 == 0){
                    int result2 = obj1.getStartTime().compareTo(obj2.getStartTime());
                    if(result2 == 0) {
                        // result1 is zero here, so events with the same date and start time
                        // compare as equal.
                        return result1; //Date is same
                    } else {
                        return result2; //Time is different
                    }

                }
                else
                {
                    return result1; // Dates are different
                }
            }
        });



        return list;
    }
}
