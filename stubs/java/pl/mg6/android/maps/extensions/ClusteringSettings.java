/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
  private boolean enabled;
  private boolean addMarkersDynamically;
  private double clusterSize = 180;
  private IconDataProvider iconDataProvider;

  public ClusteringSettings enabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
    // Stored but never read; in the real library it adds markers only as they come into view.
    this.addMarkersDynamically = addMarkersDynamically;
    return this;
  }

  /** The side, in pixels, of the grid cells whose markers form one cluster. */
  public ClusteringSettings clusterSize(double clusterSize) {
    this.clusterSize = clusterSize;
    return this;
  }

  public ClusteringSettings iconDataProvider(IconDataProvider iconDataProvider) {
    this.iconDataProvider = iconDataProvider;
    return this;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public double getClusterSize() {
    return clusterSize;
  }

  public IconDataProvider getIconDataProvider() {
    return iconDataProvider;
  }
}
