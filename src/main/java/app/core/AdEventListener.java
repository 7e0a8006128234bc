/*
 * Subclasses the Google Mobile Ads AdListener without overriding any callback.
 */
package app.core;

import com.google.android.gms.ads.AdListener;

public final class AdEventListener extends AdListener {
}
