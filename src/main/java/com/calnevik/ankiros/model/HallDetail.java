/*
 * Plain holder for a hall's name and description text, with no methods.
 */
package com.calnevik.ankiros.model;

public class HallDetail {
    private String hallName;
    private String hallDescription;
}
