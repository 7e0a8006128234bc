/*
 * Forwards every write and flush unchanged to a FileOutputStream, without buffering.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutput extends OutputStream {
    public final FileOutputStream file;

    public FileOutput(FileOutputStream file) {
        this.file = file;
    }

    /**
     * Empty, so closing this wrapper leaves the underlying file open. Whoever owns the
     * FileOutputStream must close it, and writes after close still reach the file.
     */
    @Override
    public void close() {
    }

    @Override
    public void flush() throws IOException {
        this.file.flush();
    }

    @Override
    public void write(int v) throws IOException {
        this.file.write(v);
    }

    @Override
    public void write(byte[] b) throws IOException {
        Intrinsics.checkNotNullParameter(b, "b");
        this.file.write(b);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        this.file.write(bytes, off, len);
    }
}
