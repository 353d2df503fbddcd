/*
 * Shows business cards in a RecyclerView, one row per card, each inflated from item_business_card.
 * onBindViewHolder fills a row from the card at its position. Each holder's click listeners look
 * the card up again by the row's current adapter position in the same list. Tapping the row opens
 * BusinessCardDetailActivity with the card as an extra. Tapping the email icon hands the card to
 * FairUtil.createVCFFile. The list is only read here, so a caller that changes it has to notify
 * the adapter itself.
 */
package com.calnevik.ankiros.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.BusinessCardDetailActivity;
import com.calnevik.ankiros.model.BusinessCard;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.util.FairUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusinessCardsAdapter extends RecyclerView.Adapter<BusinessCardsAdapter.BusinessCardViewHolder> {

    /**
     * Kept as given, not copied; getItemCount and the click lookups read this same list, so it
     * must match what the RecyclerView was last told about.
     */
    private ArrayList<BusinessCard> businessCards;
    /**
     * Used to inflate rows, to give Picasso its context and to start BusinessCardDetailActivity.
     */
    private Context context;

    public BusinessCardsAdapter(Context context, ArrayList<BusinessCard> businessCards) {
        this.context = context;
        this.businessCards = businessCards;
    }

    /**
     * An inner class, so its listeners can reach the adapter's businessCards and context. The
     * views are found once here and reused each time the row is rebound.
     */
    public class BusinessCardViewHolder extends RecyclerView.ViewHolder {


        private ImageView mUserImage;
        private TextView mName;
        private TextView mTitle;
        private TextView mPhoneNumber;
        private TextView mEmailAddress;
        private TextView mCompanyName;
        private LinearLayout mSendEmail;
        private View mSeparator;

        public BusinessCardViewHolder(View v) {
            super(v);
            mSeparator = v.findViewById(R.id.separator);

            mUserImage = v.findViewById(R.id.card_image);
            mName = v.findViewById(R.id.card_full_name);
            mTitle = v.findViewById(R.id.card_title);
            mCompanyName = v.findViewById(R.id.card_company_name);
            mEmailAddress = v.findViewById(R.id.card_email_address);
            mPhoneNumber = v.findViewById(R.id.card_phone_number);
            mSendEmail=v.findViewById(R.id.card_email_icon);

            // Listeners are set once per holder, not per bind. They read the adapter position at
            // tap time, so they act on the card now shown in the row, not the one shown when the
            // holder was created.
            mSendEmail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap while the list is changing has no row to act on.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            BusinessCard businessCard = businessCards.get(getAdapterPosition());
                            // Passes the name as it appears in the row, not as stored on the card.
                            // For example, first name "Ann" and last name "Lee" give "Ann Lee".
                            FairUtil.createVCFFile(context, businessCard,mName.getText().toString());
                        }
                    }
            );


            v.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read once, so the NO_POSITION check and the list
                            // lookup use the same value.
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            BusinessCard businessCard = businessCards.get(position);
                            Intent intent = new Intent(context, BusinessCardDetailActivity.class);
                            // BusinessCard has to fit one of the Intent.putExtra overloads for this
                            // call to compile.
                            intent.putExtra(Constant.BUSINESS_CARD, businessCard);
                            context.startActivity(intent);
                        }
                    }
            );
        }

    }

    @Override
    public BusinessCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed so the layout's root params apply, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_business_card, parent, false);
        return new BusinessCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BusinessCardViewHolder holder, int position) {
        // Any exception while filling the row, such as an index outside the list, is printed and
        // swallowed. The row then keeps whatever was set before the failure.
        try {
            BusinessCard businessCard = businessCards.get(position);
            // For example, first name null and last name "Lee" gives " Lee", which is trimmed to
            // "Lee". First name "Ann" and last name null gives "Ann". Both null gives "", which
            // hides the name view.
            String fullName = "";
            if (businessCard.getFirstName() != null) {
                fullName += businessCard.getFirstName();
            }
            if (businessCard.getLastName() != null) {
                fullName += " " + businessCard.getLastName();
            }
            fullName = fullName.trim();
            // Each view is made visible and filled only when its value is non-empty, and hidden
            // otherwise, so a recycled row keeps nothing of the card it showed before.
            if (!fullName.isEmpty()) {
                holder.mName.setVisibility(View.VISIBLE);
                holder.mName.setText(fullName);
            } else {
                holder.mName.setVisibility(View.GONE);
            }

            if (businessCard.getTitle() != null && !businessCard.getTitle().isEmpty()) {
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(businessCard.getTitle());
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }

            if (businessCard.getCompanyName() != null && !businessCard.getCompanyName().isEmpty()) {
                holder.mCompanyName.setVisibility(View.VISIBLE);
                holder.mCompanyName.setText(businessCard.getCompanyName());
            } else {
                holder.mCompanyName.setVisibility(View.GONE);
            }

            if (businessCard.getEmail() != null && !businessCard.getEmail().isEmpty()) {
                holder.mEmailAddress.setVisibility(View.VISIBLE);
                holder.mEmailAddress.setText(businessCard.getEmail());
            } else {
                holder.mEmailAddress.setVisibility(View.GONE);
            }

            if (businessCard.getPhoneNumber() != null && !businessCard.getPhoneNumber().isEmpty()) {
                holder.mPhoneNumber.setVisibility(View.VISIBLE);
                holder.mPhoneNumber.setText(businessCard.getPhoneNumber());
            } else {
                holder.mPhoneNumber.setVisibility(View.GONE);
            }

            if (businessCard.getProfilePicUrl() != null && !businessCard.getProfilePicUrl().isEmpty()) {
                // The image is scaled to fit inside the view without cropping. The default profile
                // drawable shows while the image loads and stays if the load fails.
                Picasso.with(context)
                        .load(businessCard.getProfilePicUrl())
                        .fit()
                        .centerInside()
                        .error(R.drawable.visitor_profile_pic)
                        .placeholder(R.drawable.visitor_profile_pic)
                        .into(holder.mUserImage);
            } else {
                // With no URL the default picture is set explicitly, so a recycled row doesn't
                // keep the previous card's photo.
                holder.mUserImage.setImageResource(R.drawable.visitor_profile_pic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return businessCards.size();
    }
}
