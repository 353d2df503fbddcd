/*
 * Looks up the seven views of an EventListAdapter.ViewHolder by id in the inflated row and stores
 * them in the holder's fields. A missing view, or one of the wrong class, makes the lookup fail
 * with the field's name in its message. unbind nulls the same fields and the target. A second
 * unbind therefore throws IllegalStateException.
 */
package com.calnevik.ankiros.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnevik.ankiros.R;

public class EventListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventListAdapter.ViewHolder target;

  public EventListAdapter$ViewHolder_ViewBinding(EventListAdapter.ViewHolder target, View source) {
    this.target = target;

    // root is the whole row; EventListAdapter uses it as the tap target that opens the event's
    // details.
    target.root = Utils.findRequiredViewAsType(source, R.id.event_root, "field 'root'", RelativeLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'location'", TextView.class);
    target.mapIcon = Utils.findRequiredViewAsType(source, R.id.event_map, "field 'mapIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'date'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.event_star, "field 'star'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.location = null;
    target.mapIcon = null;
    target.title = null;
    target.time = null;
    target.date = null;
    target.star = null;
  }
}
