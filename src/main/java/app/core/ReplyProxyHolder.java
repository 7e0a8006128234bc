/*
 * Reply proxy base with one public, settable boundary interface field.
 */
package app.core;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class ReplyProxyHolder extends ReplyProxyBase {
    public JsReplyProxyBoundaryInterface boundary;
}
