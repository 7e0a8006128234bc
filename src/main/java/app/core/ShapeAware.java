/*
 * Declares a single callback for receiving a ShapeModel to apply.
 */
package app.core;

public interface ShapeAware {
   void setShapeAppearanceModel(ShapeModel model);
}
