/*
 * Single-method interface for types that hand out their lifecycle registry.
 */
package app.core;

import androidx.lifecycle.LifecycleRegistry;

/** An object that exposes its lifecycle. */
public interface LifecycleHolder {
    LifecycleRegistry getLifecycle();
}
