/*
 * Reads the exhibitor by id from the store and fills the name, description, stand lines and logo.
 * It then fills two lists through ContactListAdapter and ProductListAdapter, passing the product
 * list the fair, origin screen and venue from the extras. The star mirrors the stored favourite
 * flag. Toggling it needs a signed-in visitor and a connection: the flag is flipped in a write
 * transaction, the star is redrawn, and the favourite is then inserted or removed on the server
 * with this activity as listener. A sign-in started from the star returns with request code 1,
 * which redraws the star and the product rows.
 */
package com.calnevik.ankiros.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.ContactListAdapter;
import com.calnevik.ankiros.adapter.ProductListAdapter;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Stand;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.util.NetworkUtil;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.fairsdk.asynctask.InsertFavorite;
import com.calnevik.fairsdk.asynctask.RemoveFavorite;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * One exhibitor from the store: extras "exhibitorId", "fairId", "venueId" and, optionally,
 * "fromcontext" (the screen it was opened from).
 */
public class ExhibitorDetailActivity extends BaseActivity implements InsertFavorite.InsertFavoriteListener, RemoveFavorite.RemoveFavoriteListener {
    private Realm realm;
    private Exhibitor exhibitor;
    private long fairId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opened before the lookup and kept until onDestroy, because exhibitor is a managed object
        // of this instance and is read and written later.
        realm = Realm.getDefaultInstance();
        // A missing extra gives 0, which is passed on to the product rows and the favourite calls.
        fairId = getIntent().getLongExtra("fairId", 0);
        // A missing exhibitorId queries id 0.
        exhibitor = realm.where(Exhibitor.class).equalTo("id", getIntent().getLongExtra("exhibitorId", 0)).findFirst();
        if (exhibitor == null) {
            // The realm is already open at this point, and onDestroy still closes it after this
            // early finish.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.bar_title)).setText(exhibitor.getName());
        ((TextView) findViewById(R.id.exhibitor_detail_name)).setText(exhibitor.getName());
        ((TextView) findViewById(R.id.exhibitor_detail_description)).setText(exhibitor.getDescription());
        StringBuilder location = new StringBuilder();
        for (Stand stand : exhibitor.getStands()) {
            // Each stand's text goes on its own line. Two stands give "A\nB\n", which the trim
            // below turns into "A\nB"; with no stands the field is empty.
            location.append(stand.toString(this)).append('\n');
        }
        ((TextView) findViewById(R.id.exhibitor_detail_location)).setText(location.toString().trim());
        // The logo loads only for a non-empty path; while loading and on failure, the downloading
        // drawable is shown.
        if (exhibitor.getIconPath() != null && !exhibitor.getIconPath().isEmpty()) {
            Picasso.with(this).load(exhibitor.getIconPath()).placeholder(R.drawable.downloading).error(R.drawable.downloading)
                    .fit().centerInside().into((ImageView) findViewById(R.id.exhibitor_detail_logo));
        }

        RecyclerView contacts = findViewById(R.id.exhibitor_detail_contacts);
        contacts.setLayoutManager(new LinearLayoutManager(this));
        contacts.setAdapter(new ContactListAdapter(exhibitor.getContacts(), this, new ContactListAdapter.ContactClickListener() {
            @Override
            public void onClick(int position) {
            }
        }));
        RecyclerView products = findViewById(R.id.exhibitor_detail_products);
        products.setLayoutManager(new LinearLayoutManager(this));
        // fromcontext may be null, and a missing venueId gives 0.
        products.setAdapter(new ProductListAdapter(exhibitor.getProducts(), this, fairId, getIntent().getStringExtra("fromcontext"),
                getIntent().getLongExtra("venueId", 0), false));

        final ImageView star = findViewById(R.id.exhibitor_detail_star);
        showStar(star);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite(star);
            }
        });
    }

    private void showStar(ImageView star) {
        star.setImageResource(exhibitor.isFavourite() ? R.drawable.ic_star_gold : R.drawable.ic_star_grey);
    }

    /** As the exhibitor list's star: sign in first, online only, then the store and the server. */
    private void toggleFavourite(ImageView star) {
        // Signed out, the visitor is only offered a sign-in, and the flag is not touched.
        if (!LoginManager.isLoggedIn()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.favorites_not_logged_in)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 1 brings the result back to onActivityResult below.
                            startActivityForResult(new Intent(ExhibitorDetailActivity.this, LoginActivity.class), 1);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (NetworkUtil.isConnected(this)) {
            // The flag of a managed object can only be changed inside a write transaction.
            realm.beginTransaction();
            exhibitor.setFavourite(!exhibitor.isFavourite());
            realm.commitTransaction();
            // The star is redrawn from the stored flag before the server answers.
            showStar(star);
            // The flag is read after the flip, so true means the exhibitor was just added and the
            // server gets an insert under the type "Exhibitor".
            if (exhibitor.isFavourite()) {
                FairApplication.getInstance().getCalnevikFair().insertFavorite(this, fairId, exhibitor.getId(), "Exhibitor", LoginManager.getUserId());
            } else {
                FairApplication.getInstance().getCalnevikFair().removeFavorite(this, fairId, exhibitor.getId(), "Exhibitor", LoginManager.getUserId());
            }
        } else {
            // Offline, a dialog is shown and the flag stays as it was.
            NetworkUtil.showNoInternetDialog(this, false);
        }
    }

    @Override
    public void onTaskFinished(BooleanResponse booleanResponse) {
    }

    /** Signed in from a star's prompt: the star and the product rows show the synced favourites. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws only after a successful sign-in started with code 1; the product adapter rebinds
        // its rows from the store.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showStar((ImageView) findViewById(R.id.exhibitor_detail_star));
            ((RecyclerView) findViewById(R.id.exhibitor_detail_products)).getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, and only here, since the managed exhibitor is valid only
        // while the realm is open.
        realm.close();
    }
}
