/*
 * Form request body that writes name=value pairs joined by '&' from two parallel lists. It writes
 * either into the sink's buffer or into a scratch buffer used to measure the length. Both lists
 * are copied at construction and must be the same size, because values are fetched at the names'
 * indices.
 */
package app.core;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public final class UrlEncodedBody extends HttpBody {

    public static final ContentType CONTENT_TYPE = ContactsSource.parse("application/x-www-form-urlencoded");

    public final List encodedNames;
    public final List encodedValues;

    public UrlEncodedBody(ArrayList encodedNames, ArrayList encodedValues) {
        this.encodedNames = ListUtils.immutableCopy(encodedNames);
        this.encodedValues = ListUtils.immutableCopy(encodedValues);
    }

    @Override
    public final long contentLength() throws EOFException {
        return writeOrMeasure(null, true);
    }

    @Override
    public final ContentType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public final void writeTo(OutputSink sink) throws EOFException {
        writeOrMeasure(sink, false);
    }

    /**
     * Writing returns 0; counting returns the byte count, for example 7 for the pairs a=1 and b=2,
     * written as "a=1&b=2".
     */
    public final long writeOrMeasure(OutputSink sink, boolean countBytes) throws EOFException {
        // When only counting, the pairs go into a scratch buffer that is discarded afterwards.
        ByteQueue buffer;
        if (countBytes) {
            buffer = new ByteQueue();
        } else {
            Util.ensureNotNull(sink);
            buffer = sink.buffer;
        }

        // Names and values are written exactly as stored, with no encoding done here.
        int size = this.encodedNames.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }

            // 38 is '&', 61 is '='
            if (i > 0) {
                buffer.writeByte(38);
            }



            buffer.writeUtf8((String) this.encodedNames.get(i));
            buffer.writeByte(61);
            buffer.writeUtf8((String) this.encodedValues.get(i));


            i++;
        }


        long byteCount = 0;

        if (countBytes) {
            byteCount = buffer.size;
            // Skipping drains the scratch buffer once its size has been taken.
            buffer.skip(byteCount);
        }
        return byteCount;
    }
}
