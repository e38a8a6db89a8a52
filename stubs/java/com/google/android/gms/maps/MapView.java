/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private GoogleMap map;

  public MapView(Context context) {
    super(context);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Ignores the options, which the real MapView applies.
   */
  public MapView(Context context, GoogleMapOptions options) {
    super(context);
  }

  public GoogleMap getMap() {
    if (map == null) {
      map = new GoogleMap(getContext(), this);
    }
    return map;
  }
}
