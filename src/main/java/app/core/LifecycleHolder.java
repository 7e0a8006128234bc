/*
 * Single-method interface for types that hand out their lifecycle registry.
 */
package app.core;

/** An object that exposes its lifecycle. */
public interface LifecycleHolder {
    LifecycleRegistry getLifecycle();
}
