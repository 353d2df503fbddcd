/*
 * How-to-get page; newInstance hands the text to FairTextFragment as its argument.
 */
package com.calnevik.ankiros.fragment;

/**
 * How to get to the fair.
 */
public class HowToGetFragment extends FairTextFragment {

    public static HowToGetFragment newInstance(String text) {
        return withText(new HowToGetFragment(), text);
    }
}
