/*
 * Keeps a static list of search entries and turns it into ordered suggestion lists. search runs a
 * matching pass through an android.widget.Filter, so the listener is called back later through
 * publishResults, while getAll builds the unfiltered list at once on the caller's thread. Both
 * group named entries by type in the order ROI, FACILITY, BOOKMARK, FLOOR, BUILDING, sort each
 * group with NameComparator and join the groups. search then moves suggestions whose body starts
 * with the input to the front.
 */
package com.calnevik.mapview.search;

import android.widget.Filter;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuggestionSearch {

  /**
   * Shared by all callers, so addEntry and clear change what every later search sees. Duplicates
   * are kept, so an entry added twice yields two suggestions. A search on the worker thread walks
   * a snapshot, so entries added meanwhile on the main thread do not disturb it.
   */
  private static final List<SearchEntry> entries = new CopyOnWriteArrayList<>();

  public static void addEntry(SearchEntry searchEntry) {

    entries.add(searchEntry);
  }

  /**
   * Returns at once, and the suggestions reach listener only after the filter has finished.
   */
  public static void search(final String searchInput, final SuggestionsListener listener) {

    Filter filter = new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {

        List<LocationSuggestion> facilitySuggestions = new ArrayList<>();
        List<LocationSuggestion> roiSuggestions = new ArrayList<>();
        List<LocationSuggestion> bookmarkSuggestions = new ArrayList<>();
        List<LocationSuggestion> floorSuggestions = new ArrayList<>();
        List<LocationSuggestion> buildingSuggestions = new ArrayList<>();

        // The input is lowercased with the default locale and normalized like each name below, so
        // "Öğr" and "ogr" both become "ogr" and match "Öğrenci Merkezi"; an empty input is
        // contained in every name, so every named entry is returned.
        final String searchInput = normalize(constraint.toString().toLowerCase());

        // search for suggestions
        for (SearchEntry e : entries) {

          // Empty names should not be added to results
          if (e.getName() == null || e.getName().isEmpty()) {
            continue;
          }

          String name = normalize(e.getName().toLowerCase());
          if (name.contains(searchInput)) {
            // Each of the five SuggestionType values has a case here, so every matching entry
            // lands in exactly one group.
            switch (e.getType()) {
              case ROI: {
                LocationSuggestion s = new LocationSuggestion(e);
                roiSuggestions.add(s);
                break;
              }
              case FACILITY: {
                LocationSuggestion s = new LocationSuggestion(e);
                facilitySuggestions.add(s);
                break;
              }
              case BOOKMARK: {
                LocationSuggestion s = new LocationSuggestion(e);
                bookmarkSuggestions.add(s);
                break;
              }
              case FLOOR: {
                LocationSuggestion s = new LocationSuggestion(e);
                floorSuggestions.add(s);
                break;
              }
              case BUILDING: {
                LocationSuggestion s = new LocationSuggestion(e);
                buildingSuggestions.add(s);
                break;
              }
            }
          }
        }

        // Each group is sorted on its own; if a sort throws, the exception is swallowed and that
        // group keeps whatever order the sort left it in, so the search still completes.
        try {
          Collections.sort(roiSuggestions, new NameComparator());
        } catch (Exception e) {
          // do nothing
        }

        try {
          Collections.sort(facilitySuggestions, new NameComparator());
        } catch (Exception e) {
          // do nothing
        }

        try {
          Collections.sort(bookmarkSuggestions, new NameComparator());
        } catch (Exception e) {
          // do nothing
        }

        try {
          Collections.sort(floorSuggestions, new NameComparator());
        } catch (Exception e) {
          // do nothing
        }

        try {
          Collections.sort(buildingSuggestions, new NameComparator());
        } catch (Exception e) {
          // do nothing
        }
        roiSuggestions.addAll(facilitySuggestions);
        roiSuggestions.addAll(bookmarkSuggestions);
        roiSuggestions.addAll(floorSuggestions);
        roiSuggestions.addAll(buildingSuggestions);


        // Move suggestions starting with search input to the beginning of list
        List<LocationSuggestion> startingWithInput = new ArrayList<>();
        // Prefix matches are removed in the order they appear and put back at the front, so sort
        // order survives in both parts. For input "caf" with ROI bodies "Art Cafe" and "Caffeine
        // Lab" and facility body "Cafe", the list Art Cafe, Caffeine Lab, Cafe becomes Caffeine
        // Lab, Cafe, Art Cafe.
        Iterator<LocationSuggestion> roiIterator = roiSuggestions.iterator();
        while (roiIterator.hasNext()) {

          LocationSuggestion entry = roiIterator.next();
          String name = normalize(entry.getBody().toLowerCase());
          if (name.startsWith(searchInput)) {
            startingWithInput.add(entry);
            roiIterator.remove();
          }
        }
        roiSuggestions.addAll(0, startingWithInput);

        FilterResults filterResults = new FilterResults();
        filterResults.values = roiSuggestions;
        filterResults.count = roiSuggestions.size();

        // return the merged list
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {

        // With a null listener the results are computed and then dropped.
        if (listener != null) {
          // This unchecked cast holds because LocationSuggestion is a SearchSuggestion, as the
          // return type of getAll requires.
          listener.onSuggestionsReady((List<SearchSuggestion>) results.values);
        }
      }
    };

    // Perform filtering
    filter.filter(searchInput);
  }

  /**
   * Folds Turkish letters to ASCII so input typed without them still matches, e.g. "çiğköfte"
   * becomes "cigkofte"; only lowercase forms are replaced, which is why callers lowercase first.
   */
  private static String normalize(String searchInput) {

    searchInput = searchInput.replace("ı", "i");
    // "İ" lowercased outside a Turkish locale is "i" with a combining dot above.
    searchInput = searchInput.replace("\u0307", "");
    searchInput = searchInput.replace("ü", "u");
    searchInput = searchInput.replace("ö", "o");
    searchInput = searchInput.replace("ş", "s");
    searchInput = searchInput.replace("ğ", "g");
    searchInput = searchInput.replace("ç", "c");
    return searchInput;
  }

  public static void clear() {
    entries.clear();
  }


  /**
   * Uses the same grouping and sorting as search but has no text match and no prefix move, and
   * runs on the caller's thread; entries with null or empty names are still left out.
   */
  public static List<? extends SearchSuggestion> getAll() {


    List<LocationSuggestion> facilitySuggestions = new ArrayList<>();
    List<LocationSuggestion> roiSuggestions = new ArrayList<>();
    List<LocationSuggestion> bookmarkSuggestions = new ArrayList<>();
    List<LocationSuggestion> floorSuggestions = new ArrayList<>();
    List<LocationSuggestion> buildingSuggestions = new ArrayList<>();

    // search for suggestions
    for (SearchEntry e : entries) {

      // Empty names should not be added to results
      if (e.getName() != null && !e.getName().isEmpty()) {
        switch (e.getType()) {
          case ROI: {
            LocationSuggestion s = new LocationSuggestion(e);
            roiSuggestions.add(s);
            break;
          }
          case FACILITY: {
            LocationSuggestion s = new LocationSuggestion(e);
            facilitySuggestions.add(s);
            break;
          }
          case BOOKMARK: {
            LocationSuggestion s = new LocationSuggestion(e);
            bookmarkSuggestions.add(s);
            break;
          }
          case FLOOR: {
            LocationSuggestion s = new LocationSuggestion(e);
            floorSuggestions.add(s);
            break;
          }
          case BUILDING: {
            LocationSuggestion s = new LocationSuggestion(e);
            buildingSuggestions.add(s);
            break;
          }
        }
      }
    }

    try {
      Collections.sort(roiSuggestions, new NameComparator());
    } catch (Exception e) {
      // do nothing
    }

    try {
      Collections.sort(facilitySuggestions, new NameComparator());
    } catch (Exception e) {
      // do nothing
    }

    try {
      Collections.sort(bookmarkSuggestions, new NameComparator());
    } catch (Exception e) {
      // do nothing
    }

    try {
      Collections.sort(floorSuggestions, new NameComparator());
    } catch (Exception e) {
      // do nothing
    }

    try {
      Collections.sort(buildingSuggestions, new NameComparator());
    } catch (Exception e) {
      // do nothing
    }
    roiSuggestions.addAll(facilitySuggestions);
    roiSuggestions.addAll(bookmarkSuggestions);
    roiSuggestions.addAll(floorSuggestions);
    roiSuggestions.addAll(buildingSuggestions);

    return roiSuggestions;
  }

  public interface SuggestionsListener {
    public void onSuggestionsReady(List<SearchSuggestion> suggestions);
  }


  /**
   * Orders suggestions by body in Turkish alphabet order, ignoring case through Turkish
   * lowercasing; search and getAll both use it.
   */
  static class NameComparator implements Comparator<LocationSuggestion> {

    @Override
    public int compare(LocationSuggestion t1, LocationSuggestion t2) {

      try {
        String s1 = t1.getBody();
        String s2 = t2.getBody();

        // A null or empty body sorts after a non-empty one.
        if (s1 == null || s1.isEmpty()) return 1;
        if (s2 == null || s2.isEmpty()) return -1;

        // The Turkish locale lowercases "I" to "ı" and "İ" to "i", so the two land on different
        // positions in the alphabet string below.
        s1 = s1.toLowerCase(new Locale("tr", "TR"));
        s2 = s2.toLowerCase(new Locale("tr", "TR"));

        int len = Math.min(s1.length(), s2.length());
        for (int i = 0; i < len; i++) {

          if (s1.charAt(i) != s2.charAt(i)) {

            // Position in this string decides the order: digits first, then letters, with each
            // Turkish letter right after its base letter. For "çay" against "dal", 'ç' is at 17
            // and 'd' at 19, so "çay" sorts first, whereas raw char values would put 'ç' after
            // 'd'.
            String turkishAlphabet = "0123456789AaBbCcÇçDdEeFfGgĞğHhIıİiJjKkLlMmNnOoÖöPpQqRrSsŞşTtUuÜüVvWwXxYyZz";

            int pos1 = turkishAlphabet.indexOf(s1.charAt(i));
            int pos2 = turkishAlphabet.indexOf(s2.charAt(i));

            // They are both alphabet characters
            if (pos1 > -1 && pos2 > -1) {

              if (pos1 < pos2) {
                return -1;
              } else {
                return 1;
              }
            } else if (pos1 == -1 && pos2 > -1) {

              // Characters outside the alphabet go after alphabet characters
              return 1;
            } else if (pos1 > -1 && pos2 == -1) {

              // Alphabet characters go before characters outside the alphabet
              return -1;
            } else if (s1.charAt(i) < s2.charAt(i)) {

              // Neither character is in the alphabet
              return -1;
            } else {
              return 1;
            }
          }

          // The common prefix is equal
          if (i == len - 1) {
            // When one name is a prefix of the other, the longer one sorts first: "Lab" against
            // "Lab 2" returns 1, so "Lab 2" comes ahead.
            if (s1.length() == s2.length()) {
              return 0;
            } else if (s1.length() < s2.length()) {
              return 1;
            } else {
              return -1;
            }
          }
        }
      } catch (Exception e) {
        // After the stack trace is printed, control falls through to return -1, placing t1 before
        // t2.
        e.printStackTrace();
      }

      // Something went wrong, just put it lower, so others appear first
      return -1;
    }
  }
}
