package pl.mg6.android.maps.extensions;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMapOptions;

import pl.mg6.android.maps.extensions.impl.DelegatingGoogleMap;

/**
 * Extended implementation of {@link com.google.android.gms.maps.MapView}.
 * Use <code>pl.mg6.android.maps.extensions.MapView</code> instead of
 * <code>com.google.android.gms.maps.MapView</code> in a layout.
 * <p/>
 * To manipulate the GoogleMap (for example, add markers, or set the camera), use
 * {@link #getExtendedMap()}.
 * <p/>
 * See {@link com.google.android.gms.maps.MapView} for more information.
 */
public class MapView extends com.google.android.gms.maps.MapView {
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

  public MapView(Context context, GoogleMapOptions options) {
    super(context, options);
  }

  /**
   * Returns the extended map for this view.
   * <p/>
   * This method is not guaranteed to return non-null.
   *
   * @return the extended map for this view, or <code>null</code> if not available yet
   */
  public GoogleMap getExtendedMap() {
    // The wrapper is made once and cached; until super.getMap() returns a map, each call tries
    // again and returns null.
    if (map == null) {
      com.google.android.gms.maps.GoogleMap delegate = super.getMap();
      if (delegate != null) {
        map = new DelegatingGoogleMap(delegate);
      }
    }
    return map;
  }
}
