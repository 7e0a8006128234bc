/*
 * Descending orders of GuestFeedLoader, by kind: 10 and 11 score map entries by their value
 * (learned tags, creators); 12 Recommender's (reel, score) pairs by score; 5 and 6 pool reels matching a tag or creator by their like count.
 */
package app.core;

import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;

public final class ScoreComparator implements Comparator<Object> {
    public final int kind;

    public ScoreComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 5 || kind == 6) {
            return Long.compare(((SourcedItem) b).item.likes, ((SourcedItem) a).item.likes);
        }
        if (kind == 12) {
            return Double.compare((Double) ((Pair) b).getSecond(), (Double) ((Pair) a).getSecond());
        }
        return Double.compare((Double) ((Map.Entry) b).getValue(), (Double) ((Map.Entry) a).getValue());
    }
}
