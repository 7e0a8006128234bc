/*
 * A single function object whose behaviour is chosen by kind, with the type of target depending on
 * that kind. The kinds cover list appends, health lines, continuation resume
 * and substrings.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlin.ranges.IntRange;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import java.util.ArrayList;

public final class DispatchFunction extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    public DispatchFunction(Object obj, int kind) {
        super(1);
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 1:
                String it = (String) obj;
                ((ArrayList) this.target).add(it);
                return Unit.INSTANCE;
            case 2:
                String key = (String) obj;
                Context ctx = (Context) this.target;
                // Reads the counter named "f_" plus the key; for example key "feed" with 3 stored
                // fails and a resting state gives "feed: fails=3 (resting)", and a missing counter
                // shows 0.
                return key + ": fails=" + ctx.getSharedPreferences("ig_health", 0).getInt("f_".concat(key), 0) + (UserPrefsKt.isResting(ctx, key) ? " (resting)" : "");
            case 4:
                ((Continuation) this.target).resumeWith(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                IntRange range = (IntRange) obj;
                return StringsKt.substring((CharSequence) this.target, range);
        }
    }
}
