/*
 * Forwards a dialog cancel to the host's onCancel, passing the host's own current dialog rather
 * than the cancelled one. It does nothing when the host holds no dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final DialogHost fragment;

    public DialogCancelListener(DialogHost host) {
        this.fragment = host;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Dialog dialog = this.fragment.dialog;
        if (dialog != null) {
            this.fragment.onCancel(dialog);
        }
    }
}
