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
import com.melbevel.insta.BgAudio;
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
import java.util.concurrent.CopyOnWriteArrayList;

public final class RunnableTask implements Runnable {
    /**
     * Selects the switch case: the app's ids (18 PIN check, 20 background-audio stop) and the few
     * library ids whose types are served; every other value does nothing.
     */
    public final int taskId;
    public final Object target;

    /**
     * Both values are stored as given; nothing is checked until run casts target.
     */
    public RunnableTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.taskId) {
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
                case 7:
                    ((MenuHost) this.target).invalidateMenu();
                    return;
                case 18: {
                    LockActivity lockActivity = (LockActivity) this.target;
                    Intrinsics.checkNotNullParameter(lockActivity, "this$0");
                    // The entered digits are taken and the buffer is emptied before any check, so
                    // every attempt starts a fresh entry.
                    String pin = lockActivity.entered;
                    String storedPin = "";
                    lockActivity.entered = "";
                    // In set mode the first entry is kept and the second must equal it to be
                    // saved; a mismatch discards the first entry and asks for it again.
                    if (Intrinsics.areEqual(lockActivity.mode, "set")) {
                        String firstPin = lockActivity.firstPin;
                        if (firstPin == null) {
                            lockActivity.firstPin = pin;
                            lockActivity.updateView();
                        } else if (firstPin.equals(pin)) {
                            PinManager.savePin(lockActivity, pin);
                            LockState.unlocked = true;
                            Toast.makeText(lockActivity, Localizer.translate("PIN set ho gaya ✓", "PIN set ✓"), Toast.LENGTH_SHORT).show();
                            lockActivity.setResult(-1);
                            lockActivity.finish();
                        } else {
                            lockActivity.firstPin = null;
                            Toast.makeText(lockActivity, Localizer.translate("PIN match nahi hua, dobara try karo", "PINs didn't match, try again"), Toast.LENGTH_SHORT).show();
                            lockActivity.updateView();
                        }
                    } else {
                        Intrinsics.checkNotNullParameter(pin, "pin");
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
                                matches = Intrinsics.areEqual(PinManager.hashPin(pin, PinManager.getSalt(lockActivity)), storedPin);
                            } else {
                                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                                byte[] bytes = "8x:".concat(pin).getBytes(Charsets.UTF_8);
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
                                    String asPreferenceValue = PinManager.hashPin(pin, PinManager.getSalt(lockActivity));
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
                            hindiMsg = "Bahut galat try. " + remainingSeconds + " sec baad try karo";
                            englishMsg = "Too many tries. Wait " + remainingSeconds + " sec";
                        } else {
                            hindiMsg = "Galat PIN";
                            englishMsg = "Wrong PIN";
                        }
                        // Localizer.translate picks one of the two message variants.
                        Toast.makeText(lockActivity, Localizer.translate(hindiMsg, englishMsg), Toast.LENGTH_SHORT).show();
                        lockActivity.updateView();
                    }
                    return;
                }
                case 19:
                    NativeAdDetails.a((Object[]) this.target);
                    return;
                case 20: {
                    PlaybackService playbackService = (PlaybackService) this.target;
                    Intrinsics.checkNotNullParameter(playbackService, "this$0");
                    // The player view is reached through a weak reference and may already be gone;
                    // it is paused only if still reachable.
                    ReelPlayerView reelPlayerView = BgAudio.INSTANCE.current();
                    if (reelPlayerView != null) {
                        reelPlayerView.pause();
                    }
                    // The running flag is cleared before the service leaves the foreground;
                    // stopForeground with flag 1 also removes its notification before stopSelf.
                    BgAudio.INSTANCE.markStopped();
                    playbackService.stopForeground(1);
                    playbackService.stopSelf();
                    return;
                }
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
                default: {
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
