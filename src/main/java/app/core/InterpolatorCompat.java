/*
 * Picks an insets-animation implementation by platform level. From API 30 it wraps the platform
 * animation; below that, LegacyInsetsAnimationImpl gets the same mask, interpolator and duration.
 */
package app.core;

import android.os.Build;
import android.view.animation.Interpolator;

public final class InterpolatorCompat {
   public InsetsAnimationImpl implementation;

   public InterpolatorCompat(int typeMask, Interpolator interpolator, long durationMillis) {
      if (Build.VERSION.SDK_INT >= 30) {
         this.implementation = new PlatformInsetsAnimationImpl(Api30.createAnimation(typeMask, interpolator, durationMillis));
      } else {
         this.implementation = new LegacyInsetsAnimationImpl(typeMask, interpolator, durationMillis);
      }
   }
}
