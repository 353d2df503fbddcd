/*
 * Visiting-hours page, built by newInstance with its text stored as the fragment argument.
 */
package com.calnevik.ankiros.fragment;

/**
 * The fair's visiting hours.
 */
public class VisitingHoursFragment extends FairTextFragment {

    public static VisitingHoursFragment newInstance(String text) {
        return withText(new VisitingHoursFragment(), text);
    }
}
