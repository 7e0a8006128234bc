/*
 * Static forwarder that passes the builder and flags unchanged to AudioBuilderCalls.setFlags.
 */
package app.core;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    public static void setFlags(AudioAttributes.Builder builder, int flags) {
        AudioBuilderCalls.setFlags(builder, flags);
    }
}
