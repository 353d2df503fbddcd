/*
 * Visitor profile page; newInstance stores the given text for FairTextFragment to show.
 */
package com.calnevik.ankiros.fragment;

/**
 * Who visits the fair.
 */
public class VisitorProfileFragment extends FairTextFragment {

    public static VisitorProfileFragment newInstance(String text) {
        return withText(new VisitorProfileFragment(), text);
    }
}
