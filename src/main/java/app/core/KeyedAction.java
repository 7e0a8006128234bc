/*
 * Action bound to a key. Kind 5 opens the settings sub-page named by the key.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class KeyedAction implements Function0<Unit> {
    public final int kind;
    public final SettingsView view;
    public final String key;

    public KeyedAction(int kind, SettingsView view, String key) {
        this.kind = kind;
        this.view = view;
        this.key = key;
    }

    @Override
    public final Unit invoke() {
        this.view.openPage(this.key);
        return Unit.INSTANCE;
    }
}
