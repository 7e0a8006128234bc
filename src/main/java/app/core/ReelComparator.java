/*
 * Orders of the feed layer, by kind: 0 (source key, call) pairs of GuestFeedLoader and 2
 * ApiRequests of a ReelFetcher by the health of their key in the "ig_health" preferences (fewer
 * failures first, then the latest success first); 1 pool reels by the seen-order index of their
 * code (never seen first, then the longest ago).
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;

public final class ReelComparator implements Comparator<Object> {
    public final Object target;
    public final int kind;

    public ReelComparator(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 1) {
            Map recency = (Map) target;
            Integer ia = (Integer) recency.get(((SourcedItem) a).item.code);
            Integer ib = (Integer) recency.get(((SourcedItem) b).item.code);
            return Integer.compare(ia != null ? ia : -1, ib != null ? ib : -1);
        }
        Context c = kind == 0 ? (Context) target : ((ReelFetcher) target).context;
        String ka = kind == 0 ? (String) ((Pair) a).getFirst() : ((ApiRequest) a).key();
        String kb = kind == 0 ? (String) ((Pair) b).getFirst() : ((ApiRequest) b).key();
        SharedPreferences sp = c.getSharedPreferences("ig_health", 0);
        int byFailures = Integer.compare(sp.getInt("f_" + ka, 0), sp.getInt("f_" + kb, 0));
        return byFailures != 0 ? byFailures : Long.compare(sp.getLong("ok_" + kb, 0L), sp.getLong("ok_" + ka, 0L));
    }
}
