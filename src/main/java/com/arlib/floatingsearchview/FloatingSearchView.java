/*
 * Builds a vertical widget in code with three parts: a query field with a clear button, a
 * horizontal category row, and a suggestion list that stays hidden until the bar gains focus. The
 * field's text watcher keeps query in step with the text and reports changes, except while
 * setSearchText is writing. Focus changes on the field and calls to setSearchFocused both go
 * through setSearchFocused, which keeps focused, the list's visibility and the keyboard together.
 * Suggestion clicks, the clear button and the keyboard's action key are relayed to whichever
 * listener is set when they happen, and every listener may be null.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Category;
import com.calnevik.sdk.R;

import java.util.List;

/**
 * A search bar: a query field with a clear button (the menu item {@code R.id.clear_search_results}),
 * a row of category chips, and a list of suggestions that shows while the bar is focused. Typing
 * reports each query change; a suggestion's click or the keyboard's search key reports a search.
 */
public class FloatingSearchView extends LinearLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface CategoryListener {
        void onCategoryClicked(Category category);
    }

    private final EditText queryInput;
    private final RecyclerView categoryList;
    private final RecyclerView suggestionList;
    private final SearchSuggestionsAdapter suggestionsAdapter;
    /**
     * A menu item that exists only to be handed to the menu listener when the clear button is
     * pressed, so the listener can branch on its id; its popup menu is never shown.
     */
    private final MenuItem clearItem;
    private OnQueryChangeListener queryChangeListener;
    private OnMenuItemClickListener menuItemClickListener;
    private OnFocusChangeListener focusChangeListener;
    private OnSearchListener searchListener;
    /**
     * Mirrors the field's text after every edit, including programmatic ones, and starts empty, so
     * the comparison in afterTextChanged never sees null.
     */
    private String query = "";
    /**
     * True only for the duration of setSearchText, and it mutes the query listener for that write.
     */
    private boolean settingText;
    /**
     * The bar's own focus state, written only by setSearchFocused; showSuggestions can open the
     * list without changing it.
     */
    private boolean focused;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children stack top to bottom in the order they are added below: bar, categories,
        // suggestions.
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFFFFFFF);
        queryInput = new EditText(context);
        queryInput.setSingleLine(true);
        queryInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 lets the field take whatever width the clear button leaves.
        bar.addView(queryInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button clearButton = new Button(context);
        clearButton.setText(R.string.search_clear);
        bar.addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        categoryList = new RecyclerView(context);
        categoryList.setLayoutManager(new SpeedyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(categoryList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The listener is read at click time, so setOnSearchListener may be called after
        // construction.
        suggestionsAdapter = new SearchSuggestionsAdapter(new SearchSuggestionsAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(SearchSuggestion suggestion) {
                if (searchListener != null) {
                    searchListener.onSuggestionClicked(suggestion);
                }
            }
        });
        suggestionList = new RecyclerView(context);
        suggestionList.setBackgroundColor(0xFFFFFFFF);
        suggestionList.setLayoutManager(new LinearLayoutManager(context));
        suggestionList.setAdapter(suggestionsAdapter);
        // Hidden until setSearchFocused(true) or showSuggestions opens it.
        suggestionList.setVisibility(GONE);
        addView(suggestionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The popup is only used as a source of a MenuItem carrying R.id.clear_search_results.
        clearItem = new PopupMenu(context, clearButton).getMenu().add(Menu.NONE, R.id.clear_search_results, 0, R.string.search_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onActionMenuItemSelected(clearItem);
                }
            }
        });
        queryInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // query is updated even while settingText is set; only the report is muted, so a
                // later report carries the right old text.
                String old = query;
                query = s.toString();
                // Example: typing "ca" then "cat" reports ("ca", "cat"). setSearchText("dog")
                // reports nothing, and typing "s" afterwards reports ("dog", "dogs"). An edit that
                // leaves the text equal reports nothing.
                if (!settingText && queryChangeListener != null && !old.equals(query)) {
                    queryChangeListener.onSearchTextChanged(old, query);
                }
            }
        });
        queryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setSearchFocused itself calls requestFocus or clearFocus, which fires this
                // listener again; by then focused already matches, so the guard stops the loop.
                if (hasFocus != focused) {
                    setSearchFocused(hasFocus);
                }
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action reports a search with the current query, not only the search
                // action.
                if (searchListener != null) {
                    searchListener.onSearchAction(getQuery());
                }
                // Returning true marks the action as handled.
                return true;
            }
        });
    }

    /** Shows or hides the category row. */
    public void setCategoriesVisible(boolean showCategories) {
        categoryList.setVisibility(showCategories ? VISIBLE : GONE);
    }

    /** Focuses the bar, which opens the suggestions, or takes its focus away and closes them. */
    public void setSearchFocused(boolean focus) {
        // Computed before focused is overwritten; calling again with the same value still sets
        // visibility and focus, but it raises no callback.
        boolean changed = focus != focused;
        focused = focus;
        // The suggestion list follows focus: it is shown while focused and removed from layout
        // otherwise.
        suggestionList.setVisibility(focus ? VISIBLE : GONE);
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus) {
            queryInput.requestFocus();
        } else {
            // Only clearing hides the keyboard; gaining focus does not show it here.
            queryInput.clearFocus();
            if (keyboard != null) {
                keyboard.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
            }
        }
        // The focus listener hears only real transitions.
        if (changed && focusChangeListener != null) {
            if (focus) {
                focusChangeListener.onFocus();
            } else {
                focusChangeListener.onFocusCleared();
            }
        }
    }

    /** Opens the suggestion list. */
    public void showSuggestions() {
        // Opens the list without touching focus or the keyboard.
        suggestionList.setVisibility(VISIBLE);
    }

    /** Whether the bar has the focus. */
    public boolean isSearchBarFocused() {
        return focused;
    }

    /** Clears the suggestions. */
    public void clearSuggestions() {
        // The adapter treats null as an empty list.
        suggestionsAdapter.swapData(null);
    }

    /** Replaces the suggestions. */
    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        suggestionsAdapter.swapData(suggestions);
    }

    /** Replaces the category chips. */
    public void setCategories(List<Category> categories, CategoryListener listener) {
        // Each call installs a new CategoryAdapter for the given list and listener.
        categoryList.setAdapter(new CategoryAdapter(categories, listener));
    }

    public String getQuery() {
        return query;
    }

    /** Sets the query text without reporting it as a query change. */
    public void setSearchText(String text) {
        // TextView.setText calls its text watchers synchronously, so the flag is still true when
        // afterTextChanged runs.
        settingText = true;
        queryInput.setText(text);
        settingText = false;
    }

    public void setSearchHint(String hint) {
        queryInput.setHint(hint);
    }

    public void setHintTextColor(int color) {
        queryInput.setHintTextColor(color);
    }

    public void setViewTextColor(int color) {
        queryInput.setTextColor(color);
        // Applies to the field and to every suggestion row's body and subtitle.
        suggestionsAdapter.setTextColor(color);
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        this.queryChangeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback callback) {
        suggestionsAdapter.setOnBindSuggestionCallback(callback);
    }
}
