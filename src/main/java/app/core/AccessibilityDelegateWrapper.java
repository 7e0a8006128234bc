/*
 * Wraps a platform View.AccessibilityDelegate and forwards each accessibility callback to it,
 * falling back to a shared plain delegate. A bridge that holds this wrapper is created in the
 * constructor. performAction adds layers around the forwarding. Custom actions stored in a view
 * tag are tried first, then the wrapped delegate, and last the clickable-span action. That action
 * clicks a span only if the span is still present in the view's current accessibility text.
 */
package app.core;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.melbevel.insta.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateWrapper {
    /**
     * Shared by every wrapper made with the no-argument constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final AccessibilityDelegateBridge bridge;
    public final View.AccessibilityDelegate delegate;

    public AccessibilityDelegateWrapper() {
        this(DEFAULT_DELEGATE);
    }

    public boolean dispatchPopulateEvent(View host, AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    /**
     * Returns null when the wrapped delegate supplies no provider, and otherwise a new wrapper
     * around it on each call.
     */
    public NodeProviderWrapper getAccessibilityNodeProvider(View host) {
        View.AccessibilityDelegate delegate = this.delegate;
        AccessibilityNodeProvider accessibilityNodeProvider = delegate.getAccessibilityNodeProvider(host);
        if (accessibilityNodeProvider != null) {
            return new NodeProviderWrapper(accessibilityNodeProvider);
        }
        return null;
    }

    public void onInitializeEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeNodeInfo(View host, NodeInfoWrapper nodeInfo) {
        // Passes the platform node held inside the wrapper, so changes the delegate makes to it
        // show through the caller's NodeInfoWrapper.
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        this.delegate.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
    }

    public void onPopulateEvent(View host, AccessibilityEvent event) {
        this.delegate.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onRequestSendEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    public boolean performAction(View host, int action, Bundle args) {
        // The tag holds the view's custom action list; a view without one is treated as having no
        // actions.
        List tag = (List) host.getTag(R.id.tag_accessibility_actions);
        if (tag == null) {
            tag = Collections.emptyList();
        }
        boolean handled = false;
        int i = 0;
        while (true) {
            if (i >= tag.size()) {
                break;
            } else if (((ActionEntry) tag.get(i)).getActionId() != action) {
                i++;
            } else {
                ActionEntry actionEntry = (ActionEntry) tag.get(i);
                if (actionEntry.command != null) {
                    Class cls = actionEntry.argumentClass;
                    ViewCommandArgument arguments = null;
                    if (cls != null) {
                        try {
                            arguments = (ViewCommandArgument) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                            arguments.setBundle(args);
                        } catch (Exception e) {
                            Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: " + cls.getName(), e);
                        }
                    }
                    // The command's result decides whether the wrapped delegate is still asked.
                    handled = actionEntry.command.perform(host, arguments);
                } else {
                    handled = false;
                }
                break;
            }
        }
        if (!handled) {
            // Reached for unknown actions, for entries without a command and for commands that
            // return false.
            handled = this.delegate.performAccessibilityAction(host, action, args);
        }
        if (!handled && action == R.id.accessibility_action_clickable_span && args != null) {
            // An args bundle without the span id yields -1, which finds nothing unless a span is
            // stored under -1.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            boolean clicked = false;
            if (sparseArray != null) {
                // Spans are held weakly, so a span that was collected, or an id with no entry,
                // leaves the action unhandled.
                Reference reference = (WeakReference) sparseArray.get(spanId);
                if (reference != null) {
                    ClickableSpan target = (ClickableSpan) reference.get();
                    if (target != null) {
                        ClickableSpan[] clickableSpans = null;
                        CharSequence infoText = host.createAccessibilityNodeInfo().getText();
                        // Only Spanned text can carry spans; plain text leaves the array null and
                        // the loop ends at once.
                        if (infoText instanceof Spanned) {
                            clickableSpans = ((Spanned) infoText).getSpans(0, infoText.length(), ClickableSpan.class);
                        }
                        int spanIndex = 0;
                        while (true) {
                            if (clickableSpans == null || spanIndex >= clickableSpans.length) {
                                break;
                            } else if (target.equals(clickableSpans[spanIndex])) {
                                target.onClick(host);
                                clicked = true;
                                break;
                            } else {
                                spanIndex++;
                            }
                        }
                    }
                }
            }
            // Replaces the earlier result; this branch runs only when nothing before it handled
            // the action.
            handled = clicked;
        }
        return handled;
    }

    public void sendEvent(View host, int i) {
        this.delegate.sendAccessibilityEvent(host, i);
    }

    public void sendEventUnchecked(View host, AccessibilityEvent event) {
        this.delegate.sendAccessibilityEventUnchecked(host, event);
    }

    public AccessibilityDelegateWrapper(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.bridge = new AccessibilityDelegateBridge(this);
    }
}
