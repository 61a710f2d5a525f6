package kx.domeafavour.app.data.api.model;

import com.google.maps.android.clustering.ClusterItem;

/**
 * ClusterItem interface extension for simple Location entity
 */
public interface MapPoint extends ClusterItem {
    /**
     * Location entity behind this item, separate from the position that ClusterItem itself
     * exposes.
     */
    Location getLocation();
}
