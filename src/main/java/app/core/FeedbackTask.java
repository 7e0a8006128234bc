/*
 * Recommender.recordAction's queued work: learns from one reel with the action's strength on the
 * recommender's background worker.
 */
package app.core;

import android.content.Context;

public final class FeedbackTask implements Runnable {
    public final Context app;
    public final ReelItem item;
    public final double strength;

    public FeedbackTask(Context app, ReelItem item, double strength) {
        this.app = app;
        this.item = item;
        this.strength = strength;
    }

    @Override
    public void run() {
        Recommender.INSTANCE.learnFrom(app, item, strength);
    }
}
