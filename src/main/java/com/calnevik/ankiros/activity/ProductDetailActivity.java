/*
 * Shows one product from the local Realm database. loadProduct reads the ids from the current
 * intent and looks the product up directly, then through its cached fair. If that fair is missing
 * or flagged for update, downloadFair fetches it behind a blocking progress dialog. onTaskFinished
 * then merges the result into Realm through FairUtil and calls loadProduct again. Once found, the
 * product fills in the name, a Picasso-loaded logo, a collapsible description and a contact list,
 * all through the one Realm instance opened in onCreate and closed in onDestroy.
 */
package com.calnevik.ankiros.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calnevik.ankiros.R;
import com.calnevik.ankiros.adapter.ContactListAdapter;
import com.calnevik.ankiros.model.Contact;
import com.calnevik.ankiros.model.Fair;
import com.calnevik.ankiros.model.Product;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.singleton.Utils;
import com.calnevik.ankiros.util.FairUtil;
import com.calnevik.ankiros.util.NetworkUtil;
import com.calnevik.fairsdk.CalnevikFairFactory;
import com.calnevik.fairsdk.asynctask.GetFair;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.realm.Realm;

import java.util.List;

public class ProductDetailActivity extends BaseActivity implements GetFair.GetFairListener {

    @BindView(R.id.product_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.product_logo)
    ImageView logo;
    @BindView(R.id.product_toolbar)
    Toolbar toolbar;
    @BindView(R.id.product_appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.product_detail_location_text)
    TextView title;
    @BindView(R.id.product_detail_description)
    TextView description;
    @BindView(R.id.product_detail_links_recyclerview)
    RecyclerView linksRecyclerView;
    @BindView(R.id.lay_description)
    LinearLayout layDescription;

    /**
     * Cached fair, assigned only when the product is not stored on its own; onTaskFinished passes
     * it to FairUtil and first checks that it is still valid.
     */
    private Fair fair;
    private long fairId;
    private Product product;
    private long productId;
    private Realm realm;
    private ProgressDialog progressDialog;
    /**
     * Defaults to -1 when the intent has no venue, and is forwarded unchanged to the exhibitor
     * screen.
     */
    private long venueId;
    /**
     * Tracks whether the description currently shows the full text, so a tap on it knows which way
     * to toggle.
     */
    private boolean isFullShown;
    /**
     * Kept so the click listener can render the text again in either form.
     */
    private String fullDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout picks it up.
        setupTheme();

        setContentView(R.layout.activity_product_detail);
        // Binding has to happen before setupActionBar and loadProduct touch the toolbar and text
        // views.
        ButterKnife.bind(this);

        // Opened before loadProduct, which queries it straight away.
        realm = Realm.getDefaultInstance();
        setupActionBar();

        loadProduct();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadProduct reads getIntent(), so the new intent is stored first, or the old product's
        // ids would be used.
        setIntent(intent);
        loadProduct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
        // A download may still be running when the screen is destroyed, so the dialog is dismissed
        // here as well as in onTaskFinished.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks one of three layouts: empty or null hides the whole block; up to 92 characters shows
     * the text in full with no link; longer text is cut with a tap-to-toggle link. For example, a
     * 150-character description first shows 92 characters, "...", and a read-more link.
     */
    private void setupDescription(String description) {
        fullDescription = description;
        if (fullDescription == null || fullDescription.isEmpty())
        {
            layDescription.setVisibility(View.GONE);
        }
        else if (fullDescription.length() > 92) {
            setDescriptionText(fullDescription, false);
            this.description.setClickable(true);
            this.description.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isFullShown) {
                        setDescriptionText(fullDescription, false);
                    } else {
                        setDescriptionText(fullDescription, true);
                    }
                }
            });
        }
        else
        {
            // A listener left from an earlier, longer description would cut this one short.
            this.description.setOnClickListener(null);
            setDescriptionText(fullDescription, true);
        }


    }

    /**
     * The text is parsed as HTML, so the 92 limit counts raw characters, markup included. The
     * short form is only requested from the branch where the length exceeds 92, which keeps
     * substring(0, 92) in range. For a full 100-character text a show-less link is appended; a
     * full 60-character text is left as it is.
     */
    private void setDescriptionText(String description, boolean isFull)
    {
        this.isFullShown = isFull;
        if (isFull) {
            if (description.length() > 92) {
                description += " <b><a>" + getString(R.string.show_less) + "</a></b>";
            }
        } else {
            description = description.substring(0, 92) + "...";
            description += " <b><a>" + getString(R.string.read_more) + "</a></b>";
        }

        Spanned spanned;
        // The two-argument fromHtml only exists from API 24, so older devices use the
        // single-argument form.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
        } else{
            spanned = Html.fromHtml(description);
        }
        this.description.setText(spanned);
    }

    private void setupRecyclerView(List<Contact> contacts) {
        linksRecyclerView.setHasFixedSize(false);
        linksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row, whatever its position, opens the exhibitor that owns this product, passing on
        // the same fair and venue ids.
        ContactListAdapter adapter = new ContactListAdapter(contacts, this, new ContactListAdapter.ContactClickListener() {
            @Override
            public void onClick(int position) {
                Intent exhibitorDetailIntent = new Intent(ProductDetailActivity.this, ExhibitorDetailActivity.class);
                exhibitorDetailIntent.putExtra("exhibitorId", product.getExhibitorId());
                exhibitorDetailIntent.putExtra("fairId", fairId);
                exhibitorDetailIntent.putExtra("venueId", venueId);
                startActivity(exhibitorDetailIntent);
            }
        });
        linksRecyclerView.setAdapter(adapter);

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.fairListDivider)
                .marginResId(R.dimen.exhibitor_detail_divider_margin_left, R.dimen.exhibitor_detail_divider_margin_right)
                .sizeResId(R.dimen.divider_height)
                .build();

        linksRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setupActionBar()
    {
        setSupportActionBar(toolbar);

        // The same primary colour is used for the collapsed scrim and the app bar, so the bar
        // looks the same in both states.
        int color = ThemeManager.getPrimaryColor(this);

        collapsingToolbar.setContentScrimColor(color);
        collapsingToolbar.setScrimAnimationDuration(100L);
        appBarLayout.setBackgroundColor(color);

        // The toolbar title is hidden; the product name goes into the title TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void loadProduct()
    {
        // getLong returns 0 when the key is absent; fairId likewise defaults to 0.
        this.productId = getIntent().getExtras().getLong("productId");
        this.fairId = getIntent().getLongExtra("fairId", 0);
        this.venueId = getIntent().getLongExtra("venueId", -1);

        // First tries a Product stored directly in Realm by id.
        this.product = realm.where(Product.class).equalTo("id", productId).findFirst();

        if (product == null)
        {
            this.fair = realm.where(Fair.class).equalTo("id", fairId).findFirst();
            if (fair == null || fair.isNeedUpdate())
            {
                // Returns without filling the views; loadProduct runs again from onTaskFinished
                // once the fair has been stored.
                downloadFair(fairId);
                return;

            }
            else
            {
                // Falls back to searching inside the cached, current fair.
                this.product = Utils.findProductById(fair, productId);
            }
        }
        // Reached when the fair has no such product; the views are then left unfilled.
        if (this.product == null)
        {
            return;
        }
        this.title.setText(product.getName());


        // The logo is only made visible once Picasso has loaded the image; onError leaves its
        // visibility as it was.
        Picasso.with(this).load(product.getIconPath()).fit().centerInside().into(logo, new Callback() {
            @Override
            public void onSuccess() {
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
        setupDescription(product.getDescription());
        setupRecyclerView(product.getContacts());
    }

    private void downloadFair(long fairId) {
        if (NetworkUtil.isConnected(this)) {

            // Not cancelable, so the user waits until onTaskFinished dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_title));
            progressDialog.show();

            // This activity is the listener, so the result comes back through onTaskFinished.
            CalnevikFairFactory.getCalnevikFair().getFair(this, fairId);
        } else {
            // No dialog is created on this path, so there is nothing left to dismiss.
            NetworkUtil.showNoInternetDialog(this, true);
        }
    }

    private void setupTheme()
    {
        setTheme(ThemeManager.getNoActionBarTheme());
    }

    @Override
    public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.Fair result) {
        // The result is applied only while this Realm is open and the cached fair object, if
        // there is one, is still valid.
        if (realm != null && !realm.isClosed() && result != null && (fair == null || fair.isValid()))
        {
            // Once FairUtil has written the downloaded fair into Realm, the dialog is closed and
            // loadProduct repeats the lookup against the new data.
            FairUtil.setupFairDetail(realm, this, fair, result, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    loadProduct();
                }
            });
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
