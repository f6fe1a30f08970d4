/*
 * Row in a location list that reuses the SessionLocationView layout, but posts its clicks and
 * clears to the default EventBus instead of acting on them. The list binds a Location through
 * bindObject, and setIsSelectedItem marks the chosen row; both redraw through update.
 */
package com.sydato.android.admin.sessions.ui;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.android.admin.ui.SessionLocationView;
import com.sydato.bindableadapter.Bindable;

public class LocationListItemView extends SessionLocationView implements Bindable<Location> {

  /**
   * Only the selected row shows the clear control.
   */
  private boolean isSelectedItem = false;

  public LocationListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void clear() {
    EventBus.getDefault().post(new SelectedLocationClearedEvent());
  }

  @Override protected void locationClick() {
    // Posts the Location currently bound to this row.
    EventBus.getDefault().post(new LocationSelectedEvent(selectedLocation));
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // List rows hide the chevron of the base layout.
    chevron.setVisibility(View.GONE);
  }

  public void setIsSelectedItem(boolean isSelectedItem) {
    this.isSelectedItem = isSelectedItem;
    update();
  }

  @Override
  protected void update() {
    // With no bound location, nothing is redrawn.
    if (selectedLocation != null) {
      name.setText(selectedLocation.getName().getWithDefaultLocale());

      boolean hasAddress = selectedLocation.getAddress() != null
        && !TextUtils.isEmpty(selectedLocation.getAddress().getAddress());
      // The address line is hidden when the address is missing or empty, and its text is reset to
      // empty.
      description.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
      description.setText(hasAddress ? selectedLocation.getAddress().getAddress() : "");

      clear.setVisibility(isSelectedItem ? View.VISIBLE : View.GONE);
    }
  }

  @Override public void bindObject(Location location) {
    selectedLocation = location;
    update();
  }
}
