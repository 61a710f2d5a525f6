/*
 * Keeps the map's markers in step with the favours and clusters fetched for it, using two
 * synchronized maps that link each marker to its map point and back. setMapPoints compares the
 * fetched lists with the points already shown. Points in both are left alone, points only on the
 * map lose their markers, and the rest are added. New clusters are drawn directly; new favours are
 * drawn only when no new clusters arrived, grouped by distance at the current zoom. openedMapPoint
 * and updatedInfoWindowList let a new point at the same location take over an open info window,
 * which is otherwise hidden.
 */
package kx.domeafavour.app.ui.favours.map;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import hugo.weaving.DebugLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Cluster;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.data.api.model.MapPoint;
import kx.domeafavour.app.ui.misc.MarkerFactory;

import timber.log.Timber;

public class MarkerManager {

    /**
     * Map operations the manager relies on; setMapPoints does nothing while none is set, and the
     * add methods call it without a check.
     */
    @SuppressWarnings("unused")
    public interface MapInterface {
        Marker addMarker(MarkerOptions markerOptions);

        void showInfoWindow(MapPoint mapPoint, Marker marker);

        void hideInfoWindow();

        float getZoom();
    }

    private final Resources res;
    /**
     * Point whose info window is open; updateMapPoint compares its location with each point being
     * added.
     */
    private MapPoint openedMapPoint;
    private MapInterface map;
    /**
     * Pixel size read once from resources and handed to MarkerFactory for each cluster marker's
     * text.
     */
    private int clusterMarkerTextSize;

    // synchronized maps between markers and map points, both directions
    private Map<Marker, MapPoint> markerFavourMap = Collections.synchronizedMap(new HashMap<Marker, MapPoint>());
    /**
     * Kept as inverses of each other: the add methods put into both, and removeMapPoint removes
     * from both.
     */
    private Map<MapPoint, Marker> favourMarkerMap = Collections.synchronizedMap(new HashMap<MapPoint, Marker>());

    /**
     * Each setMapPoints call empties this and queues openedMapPoint here. A hand-over or hiding of
     * its info window in that call takes the entry off the queue.
     */
    private LinkedList<MapPoint> updatedInfoWindowList = new LinkedList<MapPoint>();

    public MarkerManager(Resources resources) {
        res = resources;
        clusterMarkerTextSize = res.getDimensionPixelOffset(R.dimen.text_small_size);
    }

    public void setMapInterface(MapInterface map) {
        this.map = map;
    }

    public MapPoint getMapPoint(Marker marker) {
        return markerFavourMap.get(marker);
    }

    public Marker getMarker(MapPoint mapPoint) {
        return favourMarkerMap.get(mapPoint);
    }

    @DebugLog
    public void setOpenedMapPoint(MapPoint openedMapPoint) {
        this.openedMapPoint = openedMapPoint;
    }

    @DebugLog
    synchronized public void addClusterMarker(Cluster cluster) {

        LatLng latLng = new LatLng(cluster.location.coord[1], cluster.location.coord[0]);
        Marker marker = map.addMarker(MarkerFactory.fromCluster(cluster, latLng, res, clusterMarkerTextSize));
        // Runs before the new pair is stored, so the removal of the opened point inside it can
        // only reach the earlier marker.
        updateMapPoint(cluster, marker);
        markerFavourMap.put(marker, cluster);
        favourMarkerMap.put(cluster, marker);
    }

    @DebugLog
    synchronized public void addFavourMarker(Favour favour) {

        LatLng latLng = new LatLng(favour.location.coord[1], favour.location.coord[0]);
        Marker marker = map.addMarker(MarkerFactory.fromFavour(favour, latLng, true));
        updateMapPoint(favour, marker);
        markerFavourMap.put(marker, favour);
        favourMarkerMap.put(favour, marker);
    }

    /**
     * When the opened point lies at the same location as the point just added, its old marker is
     * removed and the info window is reopened on the new marker. Taking the queued entry off then
     * stops setMapPoints from hiding that window afterwards.
     */
    private void updateMapPoint(MapPoint mapPoint, Marker marker) {
        if (openedMapPoint != null) {
            if (openedMapPoint.getLocation().equals(mapPoint.getLocation())) {
                this.removeMapPoint(openedMapPoint);
                map.hideInfoWindow();
                map.showInfoWindow(mapPoint, marker);
                updatedInfoWindowList.remove();
            }
        }
    }

    @DebugLog
    synchronized private void removeMapPoint(MapPoint mapPoint) {
        Marker marker = favourMarkerMap.remove(mapPoint);
        if (marker != null) {
            marker.remove();
            markerFavourMap.remove(marker);
        }
    }

    /**
     * Linear scan that removes and returns the first element equal to value, or null if there is
     * none. It returns the collection's own instance, so the matched fetched object is the one
     * kept.
     */
    static private <T extends MapPoint> T returnAndRemove(Collection<T> collection, T value) {
        for (Iterator<T> it = collection.iterator(); it.hasNext(); ) {
            T current = it.next();
            if (current.equals(value)) {
                it.remove();
                return current;
            }
        }
        return null;
    }

    /**
     * Diffs the fetched lists against what is shown. For example, with favours A and B shown and A
     * and C fetched (no clusters), A matches and stays, B is deleted and only C is laid out.
     * Points are matched with equals, so a point that counts as equal keeps its existing marker.
     */
    synchronized public void setMapPoints(List<Favour> favours, List<Cluster> clusters) {

        // Add all fetched favours/clusters to temporary list
        // Iterate everything remove removed favours and clusters
        // After that add the remaining

        // Also keep track which of the fetched favours/cluster were unchanged

        try {
            // With no map to draw on, the shown markers and the queued state are left untouched.
            if (map == null) {
                return;
            }
            // Queued so that a new point at the same location can take over the open info window.
            // Each call queues afresh: an entry left by an earlier call is stale.
            updatedInfoWindowList.clear();
            if (openedMapPoint != null) {
                updatedInfoWindowList.add(openedMapPoint);
            }

            Collection<Favour> favoursToDelete = new LinkedList<Favour>();
            Collection<Favour> favoursNotChanged = new LinkedList<Favour>();
            Collection<Favour> favoursToAdd = new LinkedList<Favour>(favours);

            Collection<Cluster> clustersToDelete = new LinkedList<Cluster>();
            Collection<Cluster> clustersNotChanged = new LinkedList<Cluster>();
            Collection<Cluster> clustersToAdd = new LinkedList<Cluster>(clusters);

            Timber.d("mFM: %d, fMM: %d", markerFavourMap.size(), favourMarkerMap.size());

            // Deletions wait until after this loop, so the synchronized map is not changed while
            // its entries are being iterated.
            for (Map.Entry<Marker, MapPoint> pair : markerFavourMap.entrySet()) {
                if (pair.getValue() instanceof Favour) {
                    Favour oldFavour = (Favour) pair.getValue();
                    Favour notChangedFavour = returnAndRemove(favoursToAdd, oldFavour);

                    if (notChangedFavour != null) {
                        favoursNotChanged.add(notChangedFavour);
                        continue;
                    }

                    favoursToDelete.add(oldFavour);

                } else if (pair.getValue() instanceof Cluster) {
                    Cluster oldCluster = (Cluster) pair.getValue();
                    Cluster notChangedCluster = returnAndRemove(clustersToAdd, oldCluster);

                    if (notChangedCluster != null) {
                        clustersNotChanged.add(notChangedCluster);
                        continue;
                    }

                    clustersToDelete.add(oldCluster);
                }
            }

            Timber.d("clusters toDelete: %d, toAdd: %d, notChanged: %d", clustersToDelete.size(), clustersToAdd.size(), clustersNotChanged.size());
            Timber.d("favours toDelete: %d, toAdd: %d, notChanged: %d", favoursToDelete.size(), favoursToAdd.size(), favoursNotChanged.size());

            // These lists only feed the counts logged above.
            clustersNotChanged.clear();
            favoursNotChanged.clear();

            // Delete
            for (Iterator<Cluster> it = clustersToDelete.iterator(); it.hasNext(); ) {
                Cluster cluster = it.next();
                // Clusters are removed before favours, and every deletion happens before any
                // addition.
                removeMapPoint(cluster);
                it.remove();
            }

            for (Iterator<Favour> it = favoursToDelete.iterator(); it.hasNext(); ) {
                Favour favour = it.next();
                removeMapPoint(favour);
                it.remove();
            }

            Timber.d("After clusters toDelete: %d, toAdd: %d, notChanged: %d", clustersToDelete.size(), clustersToAdd.size(), clustersNotChanged.size());
            Timber.d("After favours toDelete: %d, toAdd: %d, notChanged: %d", favoursToDelete.size(), favoursToAdd.size(), favoursNotChanged.size());
            Timber.d("After mFM: %d, fMM: %d", markerFavourMap.size(), favourMarkerMap.size());

            // New clusters take precedence: if any arrived, the fetched favours left in
            // favoursToAdd are not drawn in this call.
            if (clustersToAdd != null && clustersToAdd.size() > 0) {
                // Add clusters
                for (Iterator<Cluster> it = clustersToAdd.iterator(); it.hasNext(); ) {
                    Cluster cluster = it.next();
                    addClusterMarker(cluster);
                    it.remove();
                }

            } else if (favoursToAdd != null && favoursToAdd.size() > 0) {
                // Cluster favours, display them, clear list
                // If updatedInfoWindowList isn't empty and openedMapPoint isn't null,
                // hide its info window
                Algorithm<Favour> algo = new NonHierarchicalDistanceBasedAlgorithm<>();
                algo.addItems(favoursToAdd);
                Set<? extends com.google.maps.android.clustering.Cluster<Favour>> algoClusters = algo.getClusters(map.getZoom());

                Timber.d("favours: %d", algo.getItems().size());
                Timber.d("clusters: %d", algoClusters.size());

                if (algoClusters != null && algoClusters.size() > 0) {
                    for (com.google.maps.android.clustering.Cluster<Favour> cluster : algoClusters) {
                        if (cluster.getSize() > 1) {
                            LatLng p = cluster.getPosition();
                            Location location = new Location(new double[]{p.longitude, p.latitude}, "");
                            Cluster c = new Cluster(null, location, cluster.getSize(), cluster.getItems(), null);
                            addClusterMarker(c);
                        } else {
                            Favour f = cluster.getItems().iterator().next();
                            addFavourMarker(f);
                        }
                    }
                }
                favoursToAdd.clear();

                // A remaining entry means no added marker took over the open info window, so the
                // window is hidden.
                if (updatedInfoWindowList.size() > 0 && openedMapPoint != null) {
                    map.hideInfoWindow();
                    updatedInfoWindowList.remove();
                }
            }

        } catch (Exception e) {
            // Errors are logged and handed on, so the caller knows the markers are partly updated.
            Timber.e(e.getMessage());
            throw e;
        }
    }
}
