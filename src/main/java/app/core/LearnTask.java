/*
 * Recommender.learnFrom's queued save (kind 15): clears saveScheduled and writes the weights to
 * the account's file in the form loadState reads, {"w": {key: [weight, millis]}}.
 */
package app.core;

import android.content.Context;

import java.util.Map;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LearnTask implements Runnable {
    public final int kind;
    public final Recommender recommender;
    public final Context app;

    public LearnTask(int kind, Recommender recommender, Context app) {
        this.kind = kind;
        this.recommender = recommender;
        this.app = app;
    }

    @Override
    public void run() {
        try {
            JSONObject w = new JSONObject();
            synchronized (recommender) {
                Recommender.saveScheduled = false;
                for (Object o : Recommender.recentScores.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    double[] v = (double[]) e.getValue();
                    w.put((String) e.getKey(), new JSONArray().put(v[0]).put(v[1]));
                }
            }
            FilesKt.writeText(Recommender.cacheFile(app), new JSONObject().put("w", w).toString(), Charsets.UTF_8);
        } catch (Exception e) {
            Logger.instance.log("reco save fail: " + e.getMessage());
        }
    }
}
