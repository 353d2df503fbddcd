/*
 * Reads the card from the intent, fills six text fields (hiding any whose text is null or empty)
 * and puts the stored notes in an editable field. The save button sends only the card id and the
 * edited note to the server. On a non-null answer, the card takes the server's note, is broadcast
 * locally to the list and the screen finishes. The mail icon passes the card and the joined name
 * to FairUtil.createVCFFile.
 */
package com.calnevik.ankiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.BusinessCard;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.ankiros.util.FairUtil;
import com.calnevik.fairsdk.CalnevikFairFactory;
import com.calnevik.fairsdk.asynctask.UpdateBusinessCard;

/**
 * One collected business card (given under Constant.BUSINESS_CARD) with notes the user can edit. Saved
 * notes go to the server, and the UPDATE_BUSINESS_CARD_LIST broadcast hands the card back to the
 * list. The mail icon sends the card as a vCard.
 */
public class BusinessCardDetailActivity extends BaseActivity {
    private BusinessCard card;
    private EditText notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.title_activity_businesscard);

        // The extra is required: without it, card is null and the next line fails.
        card = getIntent().getParcelableExtra(Constant.BUSINESS_CARD);
        // Null parts become empty and the space is trimmed, so first "Ada" with a null last name
        // gives "Ada"; with both null the result is "", and show hides the field.
        final String name = ((card.getFirstName() == null ? "" : card.getFirstName()) + " "
                + (card.getLastName() == null ? "" : card.getLastName())).trim();
        show(R.id.card_full_name, name);
        show(R.id.card_title, card.getTitle());
        show(R.id.card_company_name, card.getCompanyName());
        show(R.id.card_email_address, card.getEmail());
        show(R.id.card_phone_number, card.getPhoneNumber());
        show(R.id.card_address, card.getAddress());
        notes = findViewById(R.id.card_notes);
        notes.setText(card.getNotes());
        findViewById(R.id.card_email_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same joined name as the header, which may be empty.
                FairUtil.createVCFFile(BusinessCardDetailActivity.this, card, name);
            }
        });
        findViewById(R.id.card_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read when save is pressed, not when the screen opened.
                saveNotes(notes.getText().toString());
            }
        });
    }

    /**
     * GONE, not INVISIBLE, so an empty field takes no room in the layout.
     */
    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Stores the notes on the server; once stored, the list gets the card back with them. */
    private void saveNotes(final String text) {
        // An endpoint model built with only the card id and the note, separate from the app's
        // BusinessCard model.
        com.calnevik.endpoint.indooraendpoint.model.BusinessCard update = new com.calnevik.endpoint.indooraendpoint.model.BusinessCard()
                .set("businessCardId", card.getBusinessCardId()).set("note", text);
        CalnevikFairFactory.getCalnevikFair().updateBusinessCard(new UpdateBusinessCard.UpdateBusinessCardListener() {
            @Override
            public void onTaskFinished(com.calnevik.endpoint.indooraendpoint.model.BusinessCard result) {
                // On a null answer, the screen stays open with the edits still in the field and no
                // message is shown.
                if (result != null) {
                    // Takes the note as the server returned it rather than the text that was sent.
                    card.setNotes(result.getNote());
                    LocalBroadcastManager.getInstance(BusinessCardDetailActivity.this).sendBroadcast(
                            new Intent(Constant.UPDATE_BUSINESS_CARD_LIST).putExtra(Constant.BUSINESS_CARD, card));
                    // Finishes only after the broadcast has been sent with the updated card.
                    finish();
                }
            }
        }, update);
    }
}
