/*
 * Probes the platform for direct playback support. getSupportedEncodings tests each known encoding
 * at 48000 Hz with channel mask 12 and collects those that pass. getMaxChannelCount searches
 * downward for the largest supported channel count.
 */
package app.core;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Iterator;

public abstract class DirectPlaybackSupport {
    public static FrozenList getSupportedEncodings(AudioConfig audioConfig) {
        FrozenListBuilder options = FrozenList.builder();
        PackedMap encodingMap = AudioEncodings.encodings;
        PackedMapKeySet keySet = encodingMap.keySet;
        if (keySet == null) {
            // the key set is built on first use and cached on the map
            int size = encodingMap.size;
            Object[] entries = encodingMap.entries;
            PackedKeyList keyList = new PackedKeyList(entries, 0, size);
            keySet = encodingMap.keySet = new PackedMapKeySet(encodingMap, keyList);
        }
        Iterator<Integer> it = keySet.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int encoding = it.next().intValue();
            // Encodings newer than the running SDK are skipped without probing.
            if (PlatformUtil.sdkInt >= PlatformUtil.minSdkForEncoding(encoding)) {
                android.media.AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(encoding)
                        .setSampleRate(48000)
                        .setChannelMask(12).build();
                AudioAttributes attributes = (AudioAttributes) audioConfig.attributes().audioAttributes;
                if (AudioTrack.isDirectPlaybackSupported(format, attributes)) {
                    options.add(encoding);
                }
            }
        }
        // Encoding 2 is added after the probes whatever their outcome, so the list is never empty.
        options.add(2);
        return options.build();
    }

    public static int getMaxChannelCount(int encoding, int sampleRate, AudioConfig audioConfig) {
        // Counts run from 10 down, so the first success is the maximum; for example, if 8 and 6
        // are supported, 8 is returned, and 0 means none passed.
        for (int channels = 10; channels > 0; channels--) {
            // A count whose mask comes back as 0 is skipped without probing.
            int channelConfig = PlatformUtil.channelMaskFor(channels);
            if (channelConfig != 0 && AudioTrack.isDirectPlaybackSupported(new AudioFormat.Builder()
                    .setEncoding(encoding)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig).build(), (AudioAttributes) audioConfig.attributes().audioAttributes)) {
                return channels;
            }
        }
        return 0;
    }
}
