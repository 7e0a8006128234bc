/*
 * Sorts map entries keyed by String ids, ranking each by the magnitude of its decayed recommender
 * score at one fixed time.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Map;

// Orders map entries by the absolute score of their keys at the given time.
public final class KeyDistanceComparator implements Comparator {

    public final long target;

    public KeyDistanceComparator(long target) {
        this.target = target;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Object key = ((Map.Entry) lhs).getKey();
        Intrinsics.checkNotNullExpressionValue(key, "<get-key>(...)");
        // Keys must be non-null Strings: a null key fails the check, and any other type fails the
        // cast. Both scores are recomputed on every comparison.
        String id = (String) key;
        Double distance = Math.abs(Recommender.decayedScore(id, target));
        Object rhsKey = ((Map.Entry) rhs).getKey();
        Intrinsics.checkNotNullExpressionValue(rhsKey, "<get-key>(...)");
        String rhsId = (String) rhsKey;
        return Double.compare(distance, Math.abs(Recommender.decayedScore(rhsId, target)));
    }
}
