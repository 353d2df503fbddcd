/*
 * Shows one event as a title above a list of labelled rows in a RecyclerView. onCreate applies the
 * theme and toolbar, then gets the Event either as a parcelable from the intent extras or by
 * looking up an id in the default Realm. It then calls initializeComponents, which sets the title
 * and calls initializeEventData to build the rows and attach the adapter. All of this runs
 * synchronously inside onCreate while the local Realm is open. Exceptions at each stage are
 * printed and swallowed, so a missing or null event leaves the screen with only its header.
 */
package com.calnevik.ankiros.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.EventDetailAdapter;
import com.calnevik.ankiros.model.Event;
import com.calnevik.ankiros.model.EventDetail;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.utility.DateTimeUtility;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Locale;

public class EventDetailActivity extends AppCompatActivity {

    /**
     * Either the parceled instance or the object returned by the Realm query; stays null when
     * neither source yields an event.
     */
    private Event mEvent;
    private RecyclerView mEventDetailsRecyclerView;
    /**
     * Filled once by initializeEventData during onCreate; each new activity instance starts with
     * an empty list.
     */
    private ArrayList<EventDetail> mEventDetailArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so that the inflated views pick it up.
        setupTheme();

        // Opened here and closed at the end of onCreate, so every read from it must happen
        // synchronously within this method.
        Realm mRealm = Realm.getDefaultInstance();
        //setup layout
        setContentView(R.layout.activity_event_detail);

        //setup header toolbar
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The default title is hidden because the layout's own bar_title TextView shows the
            // heading instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView barTitle = findViewById(R.id.bar_title);
        barTitle.setText(R.string.title_activity_event_details);

        //retrieve parcelable object from intent
        try {
            // With no extras at all, initializeComponents is never called, so the event title and
            // the list stay empty.
            if (getIntent().getExtras() != null) {

                //get mEvent by bundle object
                if (getIntent().getExtras().containsKey(Constant.BUNDLE_EVENT_OBJECT)) {
                    // The parcelable extra takes priority; the id lookup runs only when this key
                    // is absent.
                    mEvent = getIntent().getExtras().getParcelable(Constant.BUNDLE_EVENT_OBJECT);
                } else {
                    //get mEvent by id
                    long eventId = getIntent().getLongExtra("eventId", -1);
                    // getLongExtra returns the default -1 when the extra is missing, so -1 serves
                    // as the "no id" marker and skips the query.
                    if (eventId != -1) {
                        RealmQuery<Event> query = mRealm.where(Event.class).equalTo("id", eventId);
                        // findFirst returns null when no row has this id, which leaves mEvent
                        // null.
                        mEvent = query.findFirst();
                    }
                }
                // Called even when mEvent is null; the resulting failure is caught inside
                // initializeComponents.
                initializeComponents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rows above hold copies of the event's text, so the Realm is no longer needed.
        mRealm.close();
    }

    private void initializeComponents() {
        try {
            TextView eventTitleTextView = findViewById(R.id.event_title);
            mEventDetailsRecyclerView = findViewById(R.id.event_details_recycler_view);

            // A null mEvent throws here, and the catch below skips initializeEventData, so the
            // RecyclerView never gets an adapter.
            eventTitleTextView.setText(mEvent.getName());

            initializeEventData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are added in a fixed order: date and time always come first. They are followed by
     * place, type, organizer, moderator, speaker and info, each added only when its localized
     * value is non-null and non-empty.
     */
    private void initializeEventData() {
        try {
            // One variable is reused, but each row gets a fresh EventDetail, so the list never
            // holds the same object twice.
            EventDetail mEventDetail;

            //date
            mEventDetail = new EventDetail();
            mEventDetail.setFieldTitle(getString(R.string.event_detail_label_date));
            mEventDetail.setFieldDescription(DateTimeUtility.getConvertedDate(mEvent.getEventDate()));
            mEventDetailArrayList.add(mEventDetail);

            //time
            mEventDetail = new EventDetail();
            mEventDetail.setFieldTitle(getString(R.string.event_detail_label_time));
            // Joins the two times around Constant.DATE_SEPARATOR; for a start of "10:00" and an
            // end of "11:30" this gives "10:00", then the separator, then "11:30". A null time is
            // concatenated as the text "null".
            mEventDetail.setFieldDescription(mEvent.getStartTime() + Constant.DATE_SEPARATOR + mEvent.getEndTime());
            mEventDetailArrayList.add(mEventDetail);

            // getLanguage yields a lowercase ISO code. Only "tr" selects the Turkish fields; any
            // other language, German for example, falls through to the English fields.
            switch (Locale.getDefault().getLanguage()) {
                case "tr":
                    if (mEvent.getLocationTr() != null && !mEvent.getLocationTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_place));
                        mEventDetail.setFieldDescription(mEvent.getLocationTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getEventTypeTr() != null && !mEvent.getEventTypeTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_type));
                        mEventDetail.setFieldDescription(mEvent.getEventTypeTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getOrganizerTr() != null && !mEvent.getOrganizerTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_organizer));
                        mEventDetail.setFieldDescription(mEvent.getOrganizerTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getModeratorTr() != null && !mEvent.getModeratorTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_moderator));
                        mEventDetail.setFieldDescription(mEvent.getModeratorTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getSpeakerTr() != null && !mEvent.getSpeakerTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_speaker));
                        mEventDetail.setFieldDescription(mEvent.getSpeakerTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getInfoTr() != null && !mEvent.getInfoTr().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_info));
                        mEventDetail.setFieldDescription(mEvent.getInfoTr());
                        mEventDetailArrayList.add(mEventDetail);
                    }
                    break;
                default:
                    if (mEvent.getLocationEn() != null && !mEvent.getLocationEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_place));
                        mEventDetail.setFieldDescription(mEvent.getLocationEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getEventTypeEn() != null && !mEvent.getEventTypeEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_type));
                        mEventDetail.setFieldDescription(mEvent.getEventTypeEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getOrganizerEn() != null && !mEvent.getOrganizerEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_organizer));
                        mEventDetail.setFieldDescription(mEvent.getOrganizerEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getModeratorEn() != null && !mEvent.getModeratorEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_moderator));
                        mEventDetail.setFieldDescription(mEvent.getModeratorEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getSpeakerEn() != null && !mEvent.getSpeakerEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_speaker));
                        mEventDetail.setFieldDescription(mEvent.getSpeakerEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    if (mEvent.getInfoEn() != null && !mEvent.getInfoEn().isEmpty()) {
                        mEventDetail = new EventDetail();
                        mEventDetail.setFieldTitle(getString(R.string.event_detail_label_info));
                        mEventDetail.setFieldDescription(mEvent.getInfoEn());
                        mEventDetailArrayList.add(mEventDetail);
                    }

                    break;
            }

            // The adapter is built only after the list is complete, so it receives all rows at
            // once.
            EventDetailAdapter mEventDetailAdapter = new EventDetailAdapter(getApplicationContext(), mEventDetailArrayList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            // LinearLayoutManager defaults to a vertical orientation, giving one row per line.
            mEventDetailsRecyclerView.setLayoutManager(mLayoutManager);
            mEventDetailsRecyclerView.setAdapter(mEventDetailAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate; finish returns the user to the previous
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    private void setupTheme() {
        // A no-action-bar theme is needed because the layout supplies its own toolbar through
        // setSupportActionBar, which AppCompat rejects when the theme already provides an action
        // bar.
        setTheme(ThemeManager.getNoActionBarTheme());
    }

}
