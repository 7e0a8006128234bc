/*
 * Single Runnable that dispatches on taskId to one of many small jobs, each casting target to the
 * type that job expects, so an id paired with the wrong object fails with ClassCastException only
 * when run. Most ids forward one call. The longer jobs recreate an activity through reflection on
 * older platforms, count down guards and counters, load emoji font metadata, check a lock-screen
 * PIN with timed lockout, stop a playback service, and tear down a surface. Any Throwable, checked
 * or not, leaves run unchanged through sneakyThrow.
 */
package app.core;

import kotlin.text.Charsets;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.Surface;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melbevel.insta.LockActivity;
import com.melbevel.insta.PlaybackService;
import androidx.core.view.MenuHost;
import androidx.emoji2.text.MetadataRepo;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.view.ScarBannerContainer;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RunnableTask implements Runnable {
    /**
     * Selects the switch case; ids 0 to 28 have their own case and every other value reaches the
     * surface teardown in the default branch.
     */
    public final int taskId;
    public final Object target;

    /**
     * Both values are stored as given; nothing is checked until run casts target.
     */
    public RunnableTask(Object obj, int taskId) {
        this.taskId = taskId;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.taskId) {
                case 0: {
                    Activity activity = (Activity) this.target;
                    if (!activity.isFinishing()) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // From API 28, Activity.recreate is called directly; lower levels may take
                        // the reflective path first.
                        if (sdkInt >= 28) {
                            Class threadClass = RecreateHelper.activityThreadClass;
                            activity.recreate();
                        } else {
                            Class threadClass = RecreateHelper.activityThreadClass;
                            // On API 26 and 27 the relaunch goes through the reflected recreator
                            // method; other older levels call recreate inside the same callback
                            // bracket.
                            boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
                            Method recreator = RecreateHelper.recreator;
                            // The reflective path is tried only if the recreator exists where it
                            // is needed and at least one of the two reflected fields was found;
                            // otherwise control drops to the plain recreate at the end.
                            if ((!needsRelaunch || recreator != null)
                                    && (RecreateHelper.settingsField != null || RecreateHelper.configField != null)) {
                                try {
                                    // The activities object and the token are both read
                                    // reflectively; if either is null, the code falls through to
                                    // the plain recreate.
                                    Object activities = RecreateHelper.activitiesField.get(activity);
                                    if (activities != null) {
                                        Object token = RecreateHelper.tokenField.get(activity);
                                        if (token != null) {
                                            Application application = activity.getApplication();
                                            // Two PostedAction messages bracket the relaunch on
                                            // the handler: the first is queued before it, and the
                                            // second is queued from the finally block, so it is
                                            // posted even if the relaunch throws.
                                            ActivityCallbacks activityCallbacks = new ActivityCallbacks(activity);
                                            application.registerActivityLifecycleCallbacks(activityCallbacks);
                                            Handler handler = RecreateHelper.handler;
                                            handler.post(new PostedAction(activityCallbacks, activities, 1, false));
                                            try {
                                                if (needsRelaunch) {
                                                    // The arguments must match the reflected method's
                                                    // parameter list exactly, or invoke throws; that
                                                    // exception reaches the outer catch and the activity
                                                    // is recreated plainly.
                                                    recreator.invoke(token, activities, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                handler.post(new PostedAction(application, activityCallbacks, 2, false));
                                            }
                                            // Returning here skips the fallback recreate below, so
                                            // the activity is recreated only once.
                                            return;
                                        }
                                    }
                                } catch (Throwable th) {
                                    // any reflection failure falls back to a plain recreate
                                }
                            }
                            activity.recreate();
                        }
                    }
                    return;
                }
                case 1: {
                    CountDownGuard countDownGuard = (CountDownGuard) this.target;
                    // The decrement runs under the guard's lock and is ignored once released is
                    // set. Example: count 1 becomes 0 and finish runs; a further decrement to -1
                    // stores an IllegalStateException in error instead of throwing it.
                    synchronized (countDownGuard.lock) {
                        if (!countDownGuard.released) {
                            long remaining = countDownGuard.count - 1L;
                            countDownGuard.count = remaining;
                            if (remaining <= 0L) {
                                if (remaining < 0L) {
                                    IllegalStateException illegalStateException = new IllegalStateException();
                                    // Entering the same lock again is allowed because Java
                                    // monitors are reentrant.
                                    synchronized (countDownGuard.lock) {
                                        countDownGuard.error = illegalStateException;
                                    }
                                } else {
                                    countDownGuard.finish();
                                }
                            }
                        }
                    }
                    return;
                }
                // Like several later ids, this case forwards a single call on the cast target.
                case 2:
                    ((BannerBase) this.target).scheduleReloadTask();
                    return;
                case 3:
                    BannerView.a((BannerView) this.target);
                    return;
                case 4:
                    BiddingBaseManager.c((BiddingBaseManager) this.target);
                    return;
                case 5:
                    ((CarouselLayoutManager) this.target).j0();
                    return;
                case 6:
                    ((ViewRefresher) this.target).setRefreshing(true);
                    return;
                case 7:
                    ((MenuHost) this.target).invalidateMenu();
                    return;
                case 8: {
                    PendingRunnable pendingRunnable = (PendingRunnable) this.target;
                    Runnable runnable = pendingRunnable.pending;
                    // pending runs at most once after a normal return because it is then cleared;
                    // if run throws, it stays set.
                    if (runnable != null) {
                        runnable.run();
                        pendingRunnable.pending = null;
                    }
                    return;
                }
                case 9:
                    DetachHelper.detach((DetachHelper) this.target);
                    return;
                case 10: {
                    RefCounter refCounter2 = (RefCounter) this.target;
                    // Example: count 1 drops to 0 and listener.onZero is called; a further run
                    // makes it -1 and throws IllegalStateException with "-1" as its message.
                    int count = refCounter2.count - 1;
                    refCounter2.count = count;
                    if (count <= 0) {
                        if (count < 0) {
                            throw new IllegalStateException(String.valueOf(refCounter2.count));
                        }
                        refCounter2.listener.onZero();
                    }
                    return;
                }
                case 11: {
                    Dispatcher2 dispatcher2 = (Dispatcher2) this.target;
                    // The same token is used for the dispatch with code 1028 and for its
                    // Callback2, and the queue is flushed only after that dispatch.
                    Token obtainToken = dispatcher2.obtainToken();
                    dispatcher2.dispatch(obtainToken, 1028, new Callback2(obtainToken));
                    dispatcher2.queue.flush();
                    return;
                }
                case 12: {
                    Heartbeat heartbeat = (Heartbeat) this.target;
                    // 300000 ms is five minutes; once elapsed reaches it, the session is marked
                    // idle and elapsed starts again from zero.
                    if (heartbeat.elapsed >= 300000L) {
                        ((SessionState) heartbeat.state.session).idle = true;
                        heartbeat.elapsed = 0L;
                    }
                    return;
                }
                case 13: {
                    Subscription subscription = (Subscription) this.target;
                    // The cancelled flag makes this idempotent: a second run neither releases the
                    // key nor removes the subscription from the registry again.
                    if (!subscription.cancelled) {
                        Releasable releasable = subscription.releasable;
                        if (releasable != null) {
                            releasable.release(subscription.key);
                        }
                        subscription.owner.registry.remove(subscription);
                        subscription.cancelled = true;
                    }
                    return;
                }
                case 14:
                    ((AdapterHolder) this.target).setAdapter(null);
                    return;
                case 15:
                    ((ProgressOverlayView) this.target).setLoading(false);
                    return;
                case 16: {
                    DropdownHelper dropdownHelper = (DropdownHelper) this.target;
                    // onPopupChanged receives the new state while popupShowing still holds the
                    // previous one, which is overwritten only afterwards.
                    boolean isPopupShowing = dropdownHelper.dropdown.isPopupShowing();
                    dropdownHelper.onPopupChanged(isPopupShowing);
                    dropdownHelper.popupShowing = isPopupShowing;
                    return;
                }
                case 17: {
                    EmojiLoader emojiLoader = (EmojiLoader) this.target;
                    // When no callback is registered the whole font load is skipped.
                    synchronized (emojiLoader.lock) {
                        if (emojiLoader.callback == null) {
                            return;
                        }
                    }
                    try {
                        FontInfo fontInfo = emojiLoader.loadFont();
                        int status = fontInfo.status;
                        if (status == 2) {
                            synchronized (emojiLoader.lock) {
                            }
                        }
                        // Any status other than 0 becomes a RuntimeException, which the catch
                        // below reports through onFailed.
                        if (status != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                        }
                        MetadataRepo metadataRepo;
                        try {
                            int traceFlags = TraceFlags.flags;
                            // The trace sections nest, typeface building outside and metadata
                            // parsing inside, and each finally closes its own section so they stay
                            // balanced when a step throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            AdsManager adsManager = emojiLoader.manager;
                            Context context = emojiLoader.context;
                            adsManager.getClass();
                            Typeface createTypeface = TypefaceFactory.instance.createTypeface(context, new FontInfo[]{fontInfo}, 0);
                            MappedByteBuffer mapFile = InsetsController.mapFile(emojiLoader.context, fontInfo.fileName);
                            // Both the mapped font file and the typeface must exist before the
                            // metadata is read.
                            if (mapFile == null || createTypeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = MetadataRepo.create(createTypeface, mapFile);
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock and skipped if it is null by
                        // now; release runs on both the success and the failure path.
                        synchronized (emojiLoader.lock) {
                            InsetsController insetsController = emojiLoader.callback;
                            if (insetsController != null) {
                                insetsController.onLoaded(metadataRepo);
                            }
                        }
                        emojiLoader.release();
                    } catch (Throwable th) {
                        synchronized (emojiLoader.lock) {
                            InsetsController insetsController = emojiLoader.callback;
                            if (insetsController != null) {
                                insetsController.onFailed(th);
                            }
                        }
                        emojiLoader.release();
                    }
                    return;
                }
                case 18: {
                    int code = LockActivity.defaultCode;
                    LockActivity lockActivity = (LockActivity) this.target;
                    Intrinsics.checkNotNullParameter(lockActivity, "this$0");
                    // The entered digits are taken and the buffer is emptied before any check, so
                    // every attempt starts a fresh entry.
                    String str = lockActivity.entered;
                    String storedPin = "";
                    lockActivity.entered = "";
                    // In set mode the first entry is kept and the second must equal it to be
                    // saved; a mismatch discards the first entry and asks for it again.
                    if (Intrinsics.areEqual(lockActivity.mode, "set")) {
                        String firstPin = lockActivity.firstPin;
                        if (firstPin == null) {
                            lockActivity.firstPin = str;
                            lockActivity.updateView();
                        } else if (firstPin.equals(str)) {
                            PinManager.savePin(lockActivity, str);
                            LockState.unlocked = true;
                            Toast.makeText(lockActivity, Localizer.translate("PIN set ho gaya ✓", "PIN set ✓"), 0).show();
                            lockActivity.setResult(-1);
                            lockActivity.finish();
                        } else {
                            lockActivity.firstPin = null;
                            Toast.makeText(lockActivity, Localizer.translate("PIN match nahi hua, dobara try karo", "PINs didn't match, try again"), 0).show();
                            lockActivity.updateView();
                        }
                    } else {
                        Intrinsics.checkNotNullParameter(str, "pin");
                        // Seconds left in a lockout are clamped at zero; the PIN is compared only
                        // when none remain, otherwise the attempt is not counted and only the wait
                        // message appears.
                        long millisLeft = PinManager.lockedUntil - System.currentTimeMillis();
                        long millisPerSecond = 1000;
                        long secondsLeft = millisLeft / millisPerSecond;
                        if ((secondsLeft < 0L ? 0L : secondsLeft) <= 0L) {
                            String string = lockActivity.getSharedPreferences("settings", 0).getString("pin", "");
                            if (string != null) {
                                storedPin = string;
                            }
                            boolean matches;
                            // Values beginning with "p2:" are checked with PinManager.hashPin and the
                            // salt from PinManager.getSalt; other values are compared as the hex
                            // SHA-256 digest of the PIN behind a fixed prefix.
                            if (StringsKt.startsWith(storedPin, "p2:", false)) {
                                matches = Intrinsics.areEqual(PinManager.hashPin(str, PinManager.getSalt(lockActivity)), storedPin);
                            } else {
                                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                                byte[] bytes = "8x:".concat(str).getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                byte[] digest = instance.digest(bytes);
                                Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                                matches = kotlin.text.HexExtensionsKt.toHexString(digest, kotlin.text.HexFormat.Companion.getDefault()).equals(storedPin);
                            }
                            if (matches) {
                                // A correct PIN resets the failure count before the activity
                                // finishes with result -1.
                                PinManager.failedAttempts = 0;
                                // store legacy hashes again in the "p2:" format
                                if (!StringsKt.startsWith(storedPin, "p2:", false)) {
                                    String asPreferenceValue = PinManager.hashPin(str, PinManager.getSalt(lockActivity));
                                    Intrinsics.checkNotNullParameter(asPreferenceValue, "v");
                                    lockActivity.getSharedPreferences("settings", 0).edit().putString("pin", asPreferenceValue).apply();
                                }
                                LockState.unlocked = true;
                                lockActivity.setResult(-1);
                                lockActivity.finish();
                                return;
                            }
                            // From the fifth failure on, the lockout grows by 30 s per failure:
                            // failure 5 locks for 30 s, failure 6 for 60 s, failure 7 for 90 s.
                            if (++PinManager.failedAttempts >= 5) {
                                long currentTimeMillis = System.currentTimeMillis();
                                PinManager.lockedUntil = (PinManager.failedAttempts - 4) * 30000L + currentTimeMillis;
                            }
                        }
                        // The wait is recomputed after any new lockout, so the fifth failure
                        // already shows the wait message with about 30 seconds instead of the
                        // wrong-PIN text.
                        long remainingSeconds = (PinManager.lockedUntil - System.currentTimeMillis()) / millisPerSecond;
                        if (remainingSeconds < 0L) {
                            remainingSeconds = 0L;
                        }
                        String hindiMsg;
                        String englishMsg;
                        if (remainingSeconds > 0L) {
                            List languages = Localizer.languages;
                            hindiMsg = "Bahut galat try. " + remainingSeconds + " sec baad try karo";
                            englishMsg = "Too many tries. Wait " + remainingSeconds + " sec";
                        } else {
                            hindiMsg = "Galat PIN";
                            englishMsg = "Wrong PIN";
                        }
                        // Localizer.translate picks one of the two message variants.
                        Toast.makeText(lockActivity, Localizer.translate(hindiMsg, englishMsg), 0).show();
                        lockActivity.updateView();
                    }
                    return;
                }
                case 19:
                    NativeAdDetails.a((Object[]) this.target);
                    return;
                case 20: {
                    int flag = PlaybackService.defaultFlag;
                    PlaybackService playbackService = (PlaybackService) this.target;
                    Intrinsics.checkNotNullParameter(playbackService, "this$0");
                    Reference reference = PlaybackState.reelRef;
                    // The player view is reached through a Reference and may already be gone; it
                    // is paused only if still reachable.
                    ReelPlayerView reelPlayerView = reference != null ? (ReelPlayerView) reference.get() : null;
                    if (reelPlayerView != null) {
                        reelPlayerView.pausePlayback();
                    }
                    // keepAlive is cleared before the service leaves the foreground;
                    // stopForeground with flag 1 also removes its notification before stopSelf.
                    PlaybackState.keepAlive = false;
                    playbackService.stopForeground(1);
                    playbackService.stopSelf();
                    return;
                }
                case 21:
                    ((ContentRefresher) this.target).refresh();
                    return;
                case 22:
                    ((PlayerView) this.target).invalidate();
                    return;
                case 23: {
                    LifecycleTracker lifecycleTracker = (LifecycleTracker) this.target;
                    Intrinsics.checkNotNullParameter(lifecycleTracker, "this$0");
                    int resumedCount = lifecycleTracker.resumedCount;
                    LifecycleOwner lifecycleOwner = lifecycleTracker.owner;
                    // ON_PAUSE is sent when nothing is resumed, and the resumed field is set to
                    // true at that point; ON_STOP follows only when nothing is started and that
                    // field is true.
                    if (resumedCount == 0) {
                        lifecycleTracker.resumed = true;
                        lifecycleOwner.handleEvent(LifecycleEvent.ON_PAUSE);
                    }
                    if (lifecycleTracker.startedCount == 0 && lifecycleTracker.resumed) {
                        lifecycleOwner.handleEvent(LifecycleEvent.ON_STOP);
                        lifecycleTracker.stopped = true;
                    }
                    return;
                }
                case 24:
                    ((LoadingController) this.target).release();
                    return;
                case 25:
                    ScarBannerContainer.a((ScarBannerContainer) this.target);
                    return;
                case 26: {
                    FrameLayout frameLayout = (FrameLayout) this.target;
                    Intrinsics.checkNotNullParameter(frameLayout, "$f");
                    // Animates the frame back to full scale over 200 ms; an overshoot tension of
                    // 2.0 carries it briefly past 1.0 before it settles.
                    frameLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).setInterpolator(new OvershootInterpolator(2.0f)).start();
                    return;
                }
                case 27:
                    ShowOperationState.a((ShowOperationState) this.target);
                    return;
                case 28: {
                    SheetHolder sheetHolder = (SheetHolder) this.target;
                    // pendingSettle is cleared first, so a new settle can be scheduled while this
                    // one runs. If the drag helper is still settling, settle is retried with the
                    // same target state; otherwise the target goes to the side sheet behaviour
                    // only in the state checked against 2.
                    sheetHolder.pendingSettle = false;
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetHolder.sheet;
                    SheetDragHelper sheetDragHelper = sideSheetBehavior.i;
                    if (sheetDragHelper != null && sheetDragHelper.isSettling()) {
                        sheetHolder.settle(sheetHolder.targetState);
                    } else if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.w(sheetHolder.targetState);
                    }
                    return;
                }
                default: {
                    // Listeners drop the surface before the texture and surface are released, and
                    // both fields are then nulled, so a second run does nothing. Iterating the
                    // copy-on-write list tolerates listeners being added or removed during the
                    // loop.
                    SurfaceState surfaceState = (SurfaceState) this.target;
                    Surface surface = surfaceState.surface;
                    if (surface != null) {
                        for (SurfaceListener surfaceListener : (CopyOnWriteArrayList<SurfaceListener>) surfaceState.listeners) {
                            surfaceListener.owner.setSurface(null);
                        }
                    }
                    SurfaceTexture surfaceTexture = surfaceState.surfaceTexture;
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                    }
                    if (surface != null) {
                        surface.release();
                    }
                    surfaceState.surfaceTexture = null;
                    surfaceState.surface = null;
                    return;
                }
            }
        } catch (Throwable th) {
            // sneakyThrow always throws; the throw keyword is there only so this branch compiles
            // as ending the method.
            throw sneakyThrow(th);
        }
    }

    // rethrows checked exceptions from the task bodies without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable, including a checked
        // one, passes through unwrapped.
        throw (T) thrown;
    }
}
