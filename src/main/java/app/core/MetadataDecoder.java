/*
 * Decodes one metadata sample from a byte buffer in one of two layouts, chosen by kind. Kind 0
 * walks a binary section of application entries and builds each entry's URL from two descriptors.
 * It returns those entries as AitInfo values, or null when none can be built. Any other kind reads
 * an event message made of two strings, two longs and a trailing payload, and always returns
 * exactly one MetadataItem.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MetadataDecoder extends CloseableKt {
    /**
     * 0 selects the section parser; any other value selects the event-message parser.
     */
    public final int kind;

    public MetadataDecoder(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final MetadataResult parse(CountedBuffer countedBuffer, ByteBuffer inputBuffer) {
        switch (kind) {
            case 0 -> {
                // The first byte must be 116. Reading it also advances the buffer's position, but
                // the BitReader below is built from the backing array and limit, not from that
                // position.
                int nextStartCode = inputBuffer.get() & 255;
                if (nextStartCode == 116) {
                    final byte[] buff = inputBuffer.array();
                    final int limit = inputBuffer.limit();
                    BitReader seiBuffer = new BitReader(limit, buff);
                    seiBuffer.skipBits(12);
                    final int sectionLength = seiBuffer.readBits(12);
                    // The section end leaves out the last 4 bytes, so the entry loop stops before
                    // them; for example, a length of 100 read at byte 3 gives an end of 99.
                    final int sectionEnd = seiBuffer.bytePosition() + sectionLength - 4;
                    seiBuffer.skipBits(44);
                    // Skips a variable-length block whose size in bytes is the 12-bit value just
                    // read.
                    seiBuffer.skipBytes(seiBuffer.readBits(12));
                    seiBuffer.skipBits(16);
                    final List<AitInfo> availabitityList = new ArrayList<>();
                    // Each pass reads one entry: a 48-bit skip, an 8-bit id, 4 skipped bits, and a
                    // 12-bit length for the entry's descriptor loop.
                    while (seiBuffer.bytePosition() < sectionEnd) {
                        seiBuffer.skipBits(48);
                        final int entryId = seiBuffer.readBits(8);
                        seiBuffer.skipBits(4);
                        final int entryLength = seiBuffer.readBits(12);
                        final int entryEnd = seiBuffer.bytePosition() + entryLength;
                        // These are reset for every entry, so parts from one entry never combine
                        // with parts from another.
                        String suffix = null;
                        String prefix = null;
                        while (seiBuffer.bytePosition() < entryEnd) {
                            final int descriptorTag = seiBuffer.readBits(8);
                            final int descriptorLength = seiBuffer.readBits(8);
                            final int descriptorEnd = seiBuffer.bytePosition() + descriptorLength;
                            if (descriptorTag == 2) {
                                final int protocolId = seiBuffer.readBits(16);
                                seiBuffer.skipBits(8);
                                if (protocolId == 3) {
                                    // Every string read in this descriptor overwrites prefix, so
                                    // the last one wins; each string is followed by a count of
                                    // extra length-prefixed strings, which are skipped.
                                    while (seiBuffer.bytePosition() < descriptorEnd) {
                                        final int textLength = seiBuffer.readBits(8);
                                        final byte[] bytes1 = new byte[textLength];
                                        seiBuffer.readBytes(textLength, bytes1);
                                        prefix = new String(bytes1, Charsets2.DEFAULT);
                                        for (int count = seiBuffer.readBits(8), k = 0; k < count; ++k) {
                                            seiBuffer.skipBytes(seiBuffer.readBits(8));
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                final byte[] bytes2 = new byte[descriptorLength];
                                seiBuffer.readBytes(descriptorLength, bytes2);
                                // The whole descriptor body becomes the suffix.
                                suffix = new String(bytes2, Charsets2.DEFAULT);
                            }
                            // Jumping to the computed end keeps the reader aligned even when a
                            // descriptor was only partly read or had an unhandled tag.
                            seiBuffer.setBitPosition(descriptorEnd * 8);
                        }
                        seiBuffer.setBitPosition(entryEnd * 8);

                        // Entries missing either part are dropped; for example, prefix "base/" and
                        // suffix "app.html" give the URL "base/app.html" for that entry id.
                        if (prefix != null && suffix != null) {
                            String url = prefix.concat(suffix);
                            final AitInfo info = new AitInfo(entryId, url);
                            availabitityList.add(info);
                        }
                    }

                    // An empty list yields null rather than an empty result.
                    if (!availabitityList.isEmpty()) {
                        return new MetadataResult(availabitityList);
                    }
                }
                return null;
            }
            default -> {
                Object defaultReader = ByteReader.DEFAULT;
                final byte[] data = inputBuffer.array();
                final int limit2 = inputBuffer.limit();
                ByteReader buff2 = new ByteReader(limit2, data);
                // The two strings are read first, in fixed order; getClass() makes a null string
                // fail with NullPointerException.
                String schemeIdUri = buff2.readString();
                schemeIdUri.getClass();
                String value = buff2.readString();
                value.getClass();
                long timescale = buff2.readLong();
                long presentationTimeDelta = buff2.readLong();
                // Everything from the reader's current position up to its limit is copied as the
                // payload, so the payload may be empty.
                byte[] messageData = Arrays.copyOfRange(buff2.data, buff2.position, buff2.limit);
                MetadataEntry[] entries = {new MetadataItem(schemeIdUri, value, timescale, presentationTimeDelta, messageData)};
                return new MetadataResult(entries);
            }
        }
    }
}
