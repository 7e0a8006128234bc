/*
 * Forwards every write and flush to a FileOutputStream opened on the given file. On close it
 * flushes, forces the data to the storage device with a file-descriptor sync and then closes the
 * file. A closed flag makes close run at most once.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream wrapper that syncs the file descriptor to disk before closing the file.
 */
public final class SyncFileOutputStream extends OutputStream {

    //region State
    public final FileOutputStream stream;
    public boolean closed;
    //endregion

    //region Init

    /**
     * Initializes the instance.
     *
     * @param file Target file.
     * @throws FileNotFoundException if the file could not be opened.
     */
    public SyncFileOutputStream(File file) throws FileNotFoundException {
        super();
        closed = false;

        this.stream = new FileOutputStream(file);
    }
    //endregion

    //region OutputStream methods
    @Override
    public final void write(int oneByte) throws IOException {
        this.stream.write(oneByte);
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        this.stream.write(buffer);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        this.stream.write(buffer, offset, count);
    }

    @Override
    public final void flush() throws IOException {
        this.stream.flush();
    }

    @Override
    public final void close() throws IOException {
        FileOutputStream stream = this.stream;
        // A second close returns at once instead of syncing or closing again.
        if (this.closed) {
            return;
        }
        this.closed = true;

        flush();

        try {
            // A failed sync is logged and not rethrown, so the stream is still closed; only an
            // exception from flush or close reaches the caller.
            stream.getFD().sync();
        } catch (IOException e) {
            android.util.Log.e("AtomicFile", "Failed to sync file descriptor:", e);
        }

        stream.close();
    }
    //endregion
}
