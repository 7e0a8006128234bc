/*
 * Wraps another drawable constant state, sending theme and configuration queries straight to it.
 * Every newDrawable variant creates a drawable from it, casts that to VectorDrawable and stores it
 * as the delegate of a new DelegatingVectorDrawable. The wrapped state must produce a
 * VectorDrawable, or the cast throws ClassCastException.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class VectorDrawableState extends Drawable.ConstantState {
   public final Drawable.ConstantState wrappedState;

   public VectorDrawableState(Drawable.ConstantState wrappedState) {
      this.wrappedState = wrappedState;
   }

   @Override
   public final boolean canApplyTheme() {
      return this.wrappedState.canApplyTheme();
   }

   @Override
   public int getChangingConfigurations() {
      return this.wrappedState.getChangingConfigurations();
   }

   @Override
   public final Drawable newDrawable() {
      DelegatingDrawable drawable;
      (drawable = new DelegatingVectorDrawable()).delegate = (VectorDrawable)this.wrappedState.newDrawable();
      return drawable;
   }

   @Override
   public final Drawable newDrawable(Resources resources) {
      DelegatingDrawable drawable;
      (drawable = new DelegatingVectorDrawable()).delegate = (VectorDrawable)this.wrappedState.newDrawable(resources);
      return drawable;
   }

   @Override
   public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
      DelegatingDrawable drawable;
      (drawable = new DelegatingVectorDrawable()).delegate = (VectorDrawable)this.wrappedState.newDrawable(resources, theme);
      return drawable;
   }
}
