/*
 * Abstract request body exposing a media type, a byte length and a write to a BufferedSink. create
 * encodes a string as UTF-8 by default; when the given type has no charset, it appends ";
 * charset=utf-8" and re-parses it.
 */
package app.core;

import java.io.EOFException;
import java.nio.charset.Charset;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws java.io.EOFException;

    public static final RequestBodyImpl create(MediaType mediaType, String content) {
        Checks.checkNotNullParameter(content, "content");
        Charset charset = Charsets.UTF_8;
        MediaType type_parse = mediaType;
        if (type_parse != null) {
            // For example, "text/plain" becomes "text/plain; charset=utf-8", while "text/plain;
            // charset=ISO-8859-1" keeps its type and encodes in that charset. A null type gives
            // UTF-8 bytes and a null content type.
            Charset charset_charset = type_parse.charset(null);
            if (charset_charset == null) {
                type_parse = ContactsSource.parse(type_parse + "; charset=utf-8");
            } else {
                charset = charset_charset;
            }
        }
        byte[] bytes = content.getBytes(charset);
        Checks.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        int length = bytes.length;
        ByteRanges.checkOffsetAndCount(bytes.length, 0, length);
        return new RequestBodyImpl(type_parse, length, bytes, 0);
    }

    public abstract long contentLength() throws java.io.EOFException;
}
