/*
 * Binds EventListFragment's two views. The constructor finds each required view in the inflated
 * layout and assigns it to the fragment's field, throwing if an id is missing or has the wrong
 * type. unbind nulls those fields and may run only once.
 */
package com.calnevik.ankiros.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class EventListFragment_ViewBinding implements Unbinder {
  private EventListFragment target;

  public EventListFragment_ViewBinding(EventListFragment target, View source) {
    this.target = target;

    target.eventList = Utils.findRequiredViewAsType(source, R.id.events_recycler_view, "field 'eventList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind hit the IllegalStateException above.
    this.target = null;

    target.eventList = null;
    target.emptyView = null;
  }
}
