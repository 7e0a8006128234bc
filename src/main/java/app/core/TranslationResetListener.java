/*
 * When an animation ends, puts the host's view back at zero horizontal offset, then calls the
 * host's slide with offset 0 and the visibility and position captured at construction.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TranslationResetListener extends AnimatorListenerAdapter {
    public final SlideHost host;
    public final boolean visible;
    public final int position;

    public TranslationResetListener(SlideHost host, boolean visible, int position) {
        this.host = host;
        this.visible = visible;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SlideHost slideHost = host;
        // The translation is cleared before slide() runs, so slide starts from an unshifted view.
        slideHost.view.setTranslationX(0.0F);
        slideHost.slide(0.0F, visible, position);
    }
}
