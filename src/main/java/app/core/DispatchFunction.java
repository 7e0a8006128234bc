/*
 * A single function object whose behaviour is chosen by kind, with the type of target depending on
 * that kind. The kinds cover collection text, list appends, health lines, future completion,
 * continuation resume, cancellation, file session cleanup and substrings.
 */
package app.core;

import kotlin.ranges.IntRange;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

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
            case 0:
                // Prints a placeholder when the collection meets itself instead of recursing into
                // its own string.
                return obj == ((ReadOnlyList) this.target) ? "(this Collection)" : String.valueOf(obj);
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
                return key + ": fails=" + ctx.getSharedPreferences("ig_health", 0).getInt("f_".concat(key), 0) + (SecureWipeKt.isResting(ctx, key) ? " (resting)" : "");
            case 3:
                Throwable th = (Throwable) obj;
                FutureHolder futureHolder = (FutureHolder) this.target;
                // A null throwable means normal completion, which is valid only once the future is
                // already done.
                if (th == null) {
                    if (!futureHolder.future.isDone()) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                } else if (th instanceof CancellationException) {
                    futureHolder.future.cancel(true);
                } else {
                    Completer completer = futureHolder.future;
                    Throwable cause = th.getCause();
                    // Unwraps one level of cause so the future fails with the underlying error.
                    if (cause != null) th = cause;
                    completer.completeExceptionally(th);
                }
                return Unit.INSTANCE;
            case 4:
                ((Continuation) this.target).resumeWith(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 5:
                ((Cancellable) this.target).cancel();
                return Unit.INSTANCE;
            case 6:
                Throwable error = (Throwable) obj;
                if (error != null) {
                    ((FileSession) this.target).emitter.updateState(null, new ErrorEvent(error));
                }
                Object lockObj = FileSession.lock;
                FileSession fileSession = (FileSession) this.target;
                // Runs for both normal and failed completion; any error event is emitted first,
                // then the session is removed from the shared map under its lock, keyed by
                // absolute path.
                synchronized (lockObj) {
                    FileSession.instances.remove(fileSession.file().getAbsolutePath());
                }
                return Unit.INSTANCE;
            default:
                IntRange range = (IntRange) obj;
                return StringsKt.substring((CharSequence) this.target, range);
        }
    }
}
