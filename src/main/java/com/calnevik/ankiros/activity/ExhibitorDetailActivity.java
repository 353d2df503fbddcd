package com.calnevik.ankiros.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.Exhibitor;
import com.calnevik.ankiros.model.Stand;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * One exhibitor from the store: extras "exhibitorId", "fairId", "venueId" and, optionally,
 * "fromcontext" (the screen it was opened from).
 */
public class ExhibitorDetailActivity extends BaseActivity {
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        realm = Realm.getDefaultInstance();
        Exhibitor exhibitor = realm.where(Exhibitor.class).equalTo("id", getIntent().getLongExtra("exhibitorId", 0)).findFirst();
        if (exhibitor == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.bar_title)).setText(exhibitor.getName());
        ((TextView) findViewById(R.id.exhibitor_detail_name)).setText(exhibitor.getName());
        ((TextView) findViewById(R.id.exhibitor_detail_description)).setText(exhibitor.getDescription());
        StringBuilder location = new StringBuilder();
        for (Stand stand : exhibitor.getStands()) {
            location.append(getString(R.string.hall)).append(' ').append(stand.getHallName()).append(", ")
                    .append(getString(R.string.stand)).append(' ').append(stand.getName()).append(stand.getStandNumber()).append('\n');
        }
        ((TextView) findViewById(R.id.exhibitor_detail_location)).setText(location.toString().trim());
        if (exhibitor.getIconPath() != null && !exhibitor.getIconPath().isEmpty()) {
            Picasso.with(this).load(exhibitor.getIconPath()).placeholder(R.drawable.downloading).error(R.drawable.downloading)
                    .fit().centerInside().into((ImageView) findViewById(R.id.exhibitor_detail_logo));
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
        realm.close();
    }
}
