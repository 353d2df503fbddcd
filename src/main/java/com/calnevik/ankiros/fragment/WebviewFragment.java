/*
 * About page; newInstance stores the text that FairTextFragment renders as HTML.
 */
package com.calnevik.ankiros.fragment;

/**
 * About the fair.
 */
public class WebviewFragment extends FairTextFragment {

    public static WebviewFragment newInstance(String text) {
        return withText(new WebviewFragment(), text);
    }
}
