/*
 * Builds the page from the "text" argument that withText stores, choosing WebView or empty label
 * when the view is created, and releases the bound views when it is destroyed.
 */
package com.calnevik.ankiros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnevik.ankiros.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * One of the fair's information pages: its text (HTML) in a WebView, or txtEmpty when the fair has
 * none. Each page is a subclass, which its binding names; the text comes in the arguments.
 */
public abstract class FairTextFragment extends Fragment {
    WebView webView;
    TextView txtEmpty;
    private Unbinder unbinder;

    /**
     * Text goes in the arguments, not a field, because the system restores arguments when it
     * re-creates the fragment.
     */
    static <T extends FairTextFragment> T withText(T fragment, String text) {
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        // webView and txtEmpty are used right below, so the binding must set them first; unbinder
        // is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        String text = getArguments() == null ? null : getArguments().getString("text");
        // Null or blank text, such as "   ", shows txtEmpty instead of an empty page.
        if (text == null || text.trim().isEmpty()) {
            webView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            // Loads the string as HTML without the percent-escaping that loadData expects.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
