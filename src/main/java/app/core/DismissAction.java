/*
 * A ReelAction whose execute forwards to the held controller's dismiss.
 */
package app.core;

public final class DismissAction extends ReelAction {

    public final ReelController delegate;

    public DismissAction(ReelController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute() {
        this.delegate.dismiss();
    }
}
