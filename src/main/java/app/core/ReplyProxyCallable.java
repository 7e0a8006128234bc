/*
 * Wraps the given reply proxy in a new ReplyProxyHolder when called, so the wrapping happens in
 * whatever executes the Callable.
 */
package app.core;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class ReplyProxyCallable implements Callable<Object> {
    public final JsReplyProxyBoundaryInterface replyProxy;

    public ReplyProxyCallable(JsReplyProxyBoundaryInterface replyProxy) {
        this.replyProxy = replyProxy;
    }

    @Override
    public final Object call() {
        // Each call returns a fresh holder that shares the same proxy reference.
        ReplyProxyHolder replyProxyHolder = new ReplyProxyHolder();
        replyProxyHolder.replyProxy = replyProxy;
        return replyProxyHolder;
    }
}
