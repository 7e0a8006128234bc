/*
 * Bridges popup dismissal to the owner: every onDismiss call is passed on to handleDismiss, and
 * nothing else happens here.
 */
package app.core;

import android.widget.PopupWindow;

public final class DismissListenerAdapter implements PopupWindow.OnDismissListener {
    public final PopupOwner owner;

    public DismissListenerAdapter(PopupOwner popupOwner) {
        this.owner = popupOwner;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.owner.handleDismiss();
    }
}
