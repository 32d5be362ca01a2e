/*
 * Wraps an existing OkHttp BufferedSource as a ResponseBody, reporting the content type and length
 * given at construction rather than deriving them from the data.
 */
package unnamed;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class SourceBody extends ResponseBody {
    public final MediaType contentType;
    public final long length;
    public final BufferedSource source;

    /**
     * Nothing is checked; each value is returned exactly as passed.
     */
    public SourceBody(final MediaType contentType, final long length, final BufferedSource source) {
        super();
        this.contentType = contentType;
        this.length = length;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public BufferedSource source() {
        return this.source;
    }
}
