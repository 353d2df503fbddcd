/*
 * Plain holder pairing a field title with its description; both stay null until set.
 */
package com.calnevik.ankiros.model;

/**
 * One row of an event's details: a label and its text.
 */
public class EventDetail {
    private String fieldTitle;
    private String fieldDescription;

    public String getFieldTitle() {
        return fieldTitle;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }
}
