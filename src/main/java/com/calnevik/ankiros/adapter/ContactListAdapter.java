/*
 * Lists contact entries, each row showing an icon picked by the contact's type and its info text.
 * Rows are inflated from item_contact and their views are bound with ButterKnife. A tap first
 * reports the position to the optional ContactClickListener. For web, video and catalogue entries
 * it then opens the link, and for email entries it opens a chooser for a mailto intent. Other
 * types only notify the listener.
 */
package com.calnevik.ankiros.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.model.Contact;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    /**
     * Receives the adapter position of a tapped row. It is called before the adapter's own link or
     * email handling.
     */
    public interface ContactClickListener {
        void onClick(int position);
    }

    /**
     * The constructor replaces this empty list with the caller's list, uncopied. getItemCount
     * returns 0 if that list is null.
     */
    private List<Contact> contacts = new ArrayList<>();
    private Context context;
    private ContactClickListener listener;

    public ContactListAdapter(List<Contact> contacts, Context context, ContactClickListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);

        // ic_web is kept for WEB and for any type the switch below does not list.
        int drawable = R.drawable.ic_web;
        switch (contact.getType()) {
            case COMPANY:
                drawable = R.drawable.ic_company2;
                break;
            case ADDRESS:
                drawable = R.drawable.ic_address;
                break;
            case PHONE:
                drawable = R.drawable.ic_phone;
                break;
            case FAX:
                drawable = R.drawable.ic_fax;
                break;
            case EMAIL:
                drawable = R.drawable.ic_email;
                break;
            case VIDEO:
                drawable = R.drawable.ic_video;
                break;
            case CATALOGUE:
                drawable = R.drawable.ic_catalogue;
                break;
            case INFO:
                drawable = R.drawable.ic_info2;
        }

        // The resource id goes through Picasso so fit() can size the drawable to the ImageView.
        // fit() waits until the view has been measured.
        Picasso.with(context)
                .load(drawable)
                .fit()
                .into(holder.icon);
        holder.title.setText(contact.getInfo());
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_icon)
        ImageView icon;
        @BindView(R.id.contact_title)
        TextView title;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap while the list is changing has no row to act on.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener is optional; with none, only the built-in link and email
                    // actions run.
                    if (listener != null) {
                        listener.onClick(position);
                    }
                    Contact contact = contacts.get(position);
                    switch (contact.getType()) {
                        case WEB:
                        case VIDEO:
                        case CATALOGUE:
                            String url = contact.getLink();
                            if (url != null && !url.isEmpty()) {
                                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                                    url = "http://" + url;
                                }
                                Intent urlIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                context.startActivity(urlIntent);
                            }
                            break;
                        case EMAIL:
                            String email = contact.getInfo();
                            // For email contacts the info text is the address. ACTION_SENDTO with
                            // a mailto URI limits the chooser to apps that handle mailto.
                            String uriText = "mailto:" + email;
                            Uri emailIntentUri = Uri.parse(uriText);
                            Uri uri = emailIntentUri.buildUpon().build();
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            context.startActivity(Intent.createChooser(emailIntent, "Send email to " + email));
                    }
                }
            });
        }
    }
}
