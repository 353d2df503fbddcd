package com.calnevik.mapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.data.LevelOrderComparator;
import com.calnevik.sdk.R;

import java.util.Collections;
import java.util.List;

/**
 * Button panel that list floors
 */

public class FloorSelector {

  private final Context context;
  /**
   * container stays null until attachTo runs, so attachTo must come before getVisibility,
   * setVisibility, selectFloor, and setFloors with two or more floors.
   */
  private LinearLayout container;
  private View.OnClickListener clickListener;

  public FloorSelector(Context context) {
    this.context = context;
  }

  private void addFloorButton(int id, Long tag, String floorName) {
    Button button = new Button(context);

    int sizeInDp = (int) context.getResources().getDimension(R.dimen.floor_button_size);

    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(sizeInDp, sizeInDp);
    buttonLayoutParams.setMargins(
      (int) context.getResources().getDimension(R.dimen.floor_button_margin_left),
      (int) context.getResources().getDimension(R.dimen.floor_button_margin_top),
      (int) context.getResources().getDimension(R.dimen.floor_button_margin_right),
      (int) context.getResources().getDimension(R.dimen.floor_button_margin_bottom));
    buttonLayoutParams.gravity = Gravity.CENTER;
    button.setLayoutParams(buttonLayoutParams);
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.floor_button_text_size));
    button.setTextColor(context.getResources().getColor(R.color.floor_buttons_text));
    button.setBackgroundResource(R.drawable.custom_button_white);
    // The view id is the floor's index in the sorted list. The tag holds the floor id that
    // selectFloor compares against.
    button.setId(id);
    button.setTag(tag);
    button.setShadowLayer(context.getResources().getDimension(R.dimen.floor_button_text_shadow_radius), 0f, 0f, Color.LTGRAY);
    // The listener is captured when the button is created, so setOnFloorClickListener must be called
    // before setFloors.
    button.setOnClickListener(clickListener);
    button.setTypeface(MapHelper.getTypeface(), Typeface.BOLD);
    button.setText(floorName);
    container.addView(button);
  }

  private void clearButtons() {
    if (container != null) {
      container.removeAllViews();
    }
  }

  public int getVisibility() {
    return container.getVisibility();
  }

  public void setVisibility(int visibility) {
    container.setVisibility(visibility);
  }

  public void setOnFloorClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  public void attachTo(RelativeLayout rootLayout) {

    // Add to right side of the root container
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);

    // Set up floor buttons container
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER);
    container.setLayoutParams(params);

    // Add to main view
    rootLayout.addView(container, params);
  }

  // Loop through existing floor buttons
  // Paint given floor button as active
  // Paint other floor buttons as inactive
  public void selectFloor(Long floorId) {

    // Compares the tag with floorId using Long.equals, so the argument must be a Long with the
    // same value. A null floorId highlights nothing.
    for (View childView : container.getTouchables()) {
      if (childView.getTag().equals(floorId)) {

        childView.setBackgroundResource(R.drawable.custom_button);
        ((Button) childView).setTextColor(context.getResources().getColor(R.color.floor_buttons_active_text));

      } else {

        childView.setBackgroundResource(R.drawable.custom_button_white);
        ((Button) childView).setTextColor(context.getResources().getColor(R.color.floor_buttons_text));
      }
    }
  }

  /**
   * Sorts the caller's list in place. With fewer than two floors, any old buttons are removed and
   * none are shown.
   */
  public void setFloors(List<Floor> floors) {

    // Remove previous buttons
    clearButtons();

    // No need to display a single floor
    if (floors.size() < 2) {
      return;
    }

    // order the given list
    Collections.sort(floors, new LevelOrderComparator());

    // Display a button for each floor
    for (int i = floors.size() - 1; i >= 0; i--) {
      Floor floor = floors.get(i);
      addFloorButton(i, floor.getId(), floor.getShortName());
    }
  }
}
