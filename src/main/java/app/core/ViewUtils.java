/*
 * Static facade whose helpers forward to an implementation picked once, when the class loads.
 */
package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/** View helpers that pick an implementation by API level. */
public abstract class ViewUtils {
  public static ViewUtilsBase IMPL;

  public static final ViewProperty TRANSLATION_ALPHA;

  public static void setBounds(View view, int left, int top, int right, int bottom) {
    IMPL.setBounds(view, left, top, right, bottom);
  }

  public static void setTransitionAlpha(View view, int transitionAlpha) {
    IMPL.setTransitionAlpha(view, transitionAlpha);
  }

  static {
    int sdkInt = Build.VERSION.SDK_INT;
    // API 29 and later get ViewUtilsApi29 and earlier levels get ViewUtilsBase; IMPL is public and
    // not final, so it can be replaced later.
    if (sdkInt >= 29) {
      IMPL = new ViewUtilsApi29();
    } else {
        IMPL = new ViewUtilsBase();
    }
    TRANSLATION_ALPHA = new ViewProperty(Float.class, "translationAlpha", 9);
    new ViewProperty(Rect.class, "clipBounds", 10);
  }
}
