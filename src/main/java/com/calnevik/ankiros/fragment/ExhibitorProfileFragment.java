/*
 * Exhibitor profile page; newInstance passes its text to FairTextFragment through the fragment
 * arguments.
 */
package com.calnevik.ankiros.fragment;

/**
 * Who exhibits at the fair.
 */
public class ExhibitorProfileFragment extends FairTextFragment {

    public static ExhibitorProfileFragment newInstance(String text) {
        return withText(new ExhibitorProfileFragment(), text);
    }
}
