/*
 * Reads a run of tag-length descriptors from the input bytes and turns them into caption track
 * formats. It also serves the list given to the constructor as a cue timeline with a single event
 * at time zero. parseFormats moves to the end of each descriptor, so descriptors with unknown tags
 * are skipped whole.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptionTrackParser implements CueTimeline {
    public final List tracks;

    public CaptionTrackParser(List list) {
        this.tracks = list;
    }

    public List parseFormats(TrackInput input) {
        ByteReader reader = new ByteReader((byte[]) input.data);

        List list = this.tracks;
        while (reader.remaining() > 0) {
            int tag = reader.readUnsignedByte();
            int length = reader.readUnsignedByte();
            int next = length + reader.position;
            // Descriptor 134 lists the closed-caption services.
            if (tag == 134) {
                // Each 134 descriptor starts a fresh list, so only the last one's services are
                // returned; with none, the constructor's list comes back.
                list = new ArrayList();
                // Only the low five bits give the service count, so at most 31 entries are read.
                int count = reader.readUnsignedByte() & 31;
                for (int i = 0; i < count; i++) {
                    String language = reader.readString(3, Charsets2.LANGUAGE_CODE);
                    int flags = reader.readUnsignedByte();
                    // Example: flags 0x85 gives a CEA-708 service on channel 5, while flags 0x05
                    // gives CEA-608, forced to channel 1 below.
                    boolean isCea708 = (flags & 128) != 0;
                    int channel = flags & 63;
                    String mimeType = "application/cea-608";
                    if (isCea708) {
                        mimeType = "application/cea-708";
                    } else {
                        channel = 1;
                    }
                    byte flagByte = (byte) (reader.readUnsignedByte() & 255);
                    reader.skip(1);
                    // For 708 services, bit 64 of the next byte becomes a one-byte init data value
                    // of 1 or 0.
                    List initData = isCea708 ? Collections.singletonList((flagByte & 64) != 0 ? new byte[]{1} : new byte[]{0}) : null;
                    FormatBuilder builder = new FormatBuilder();
                    builder.language = language;
                    builder.mimeType = MimeTypeUtil.normalize(mimeType);
                    builder.channel = channel;
                    builder.initData = initData;

                    list.add(new TrackFormat(builder));
                }
            }
            // Jumping to the computed end keeps the reader aligned even when fewer bytes were
            // consumed than the length declares.
            reader.setPosition(next);
        }
        return list;
    }



    @Override
    public int getEventCount() {
        return 1;
    }

    @Override
    public List getCuesAt(long timeUs) {
        return timeUs >= 0 ? this.tracks : Collections.emptyList();
    }

    @Override
    public long getTimeAt(int index) {
        ViewFactory.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getNextIndex(long timeUs) {
        // Before time zero the single event is next; from zero onward there is none, shown as -1.
        return timeUs < 0 ? 0 : -1;
    }
}
