/*
 * Builds onto a matrix so that it maps a view's own coordinates into an ancestor's coordinates.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public abstract class ViewMatrixUtils {
   public static final ThreadLocal matrixCache = new ThreadLocal();
   public static final ThreadLocal rectCache = new ThreadLocal();

   /**
    * Recurses upward first, then prepends each step. The result applies the view matrix, then
    * left/top, then the parent's negative scroll, then the parent chain. For example, left 10 and
    * top 20 under a non-ancestor parent scrolled by 5 send (0,0) to (5,20).
    */
   public static void transformToAncestor(ViewParent ancestor, View view, Matrix matrix) {
      ViewParent parent = view.getParent();
      if (parent instanceof View) {
         View parentView = (View)parent;
         if (parent != ancestor) {
            transformToAncestor(ancestor, parentView, matrix);
            matrix.preTranslate((float)(-parentView.getScrollX()), (float)(-parentView.getScrollY()));
         }
      }

      matrix.preTranslate((float)view.getLeft(), (float)view.getTop());
      if (!view.getMatrix().isIdentity()) {
         matrix.preConcat(view.getMatrix());
      }
   }
}
