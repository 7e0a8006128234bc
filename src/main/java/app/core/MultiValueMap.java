/*
 * Multimap from Double keys to Integer values, kept as a map from each key to a value collection
 * plus a running count of all values. The map, cache and count are transient, so serialization of
 * this state happens elsewhere. createAsMap builds its view once and picks the kind that matches
 * the backing map.
 */
package app.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;

public final class MultiValueMap extends AbstractMultimap implements Serializable {
    public transient Map map;
    public transient KeyCache keyCache;
    /**
     * Must equal the sum of all value collection sizes; putEntry and clear keep it in step.
     */
    public transient int totalSize;

    @Override
    public final MapView createAsMap() {
        MapView mapView = this.mapView;
        if (mapView != null) {
            return mapView;
        }
        Map map = this.map;
        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap.
        MapView navigableMapView = map instanceof NavigableMap ? new NavigableMapView(this, (NavigableMap) map) : map instanceof SortedMap ? new SortedMapView(this, (SortedMap) map) : new MapView(this, map);
        this.mapView = navigableMapView;
        return navigableMapView;
    }

    public final void clear() {
        Map map = this.map;
        // Each value collection is emptied before the map is cleared, so collections handed out
        // earlier also end up empty, and totalSize returns to zero.
        Iterator<Collection> it = map.values().iterator();
        while (it.hasNext()) {
            it.next().clear();
        }
        map.clear();
        this.totalSize = 0;
    }

    public final boolean putEntry(Double key, Integer value) {
        Collection collection;
        Map map = this.map;
        Collection collection2 = (Collection) map.get(key);
        if (collection2 == null) {
            KeyCache keyCache = this.keyCache;
            // A new key takes a fresh list from keyCache and that list must accept the first
            // value; a refusal breaks the collection contract, hence the AssertionError.
            collection = (List) keyCache.get();
            if (!collection.add(value)) {
                throw new AssertionError("New Collection violated the Collection spec");
            }
            this.totalSize++;
            map.put(key, collection);
        } else {
            collection = collection2;
            // For an existing key, a rejected value returns false and leaves totalSize unchanged;
            // example: putting 5 twice under 1.0 into a list gives totalSize 2.
            if (collection2.add(value)) {
                this.totalSize++;
            } else {
                return false;
            }
        }
        return true;
    }
}
