/*
 * Full-screen content callback with no overrides, so the base behaviour applies.
 */
package app.core;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAdCallback extends FullScreenContentCallback {}
