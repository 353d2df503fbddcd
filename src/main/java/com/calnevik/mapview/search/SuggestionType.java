/*
 * Kinds of search entry; SuggestionSearch lists ROI first, then FACILITY, BOOKMARK, FLOOR and
 * BUILDING.
 */
package com.calnevik.mapview.search;

public enum SuggestionType {

  FACILITY,
  ROI,
  BOOKMARK,
  FLOOR,
  BUILDING
}
