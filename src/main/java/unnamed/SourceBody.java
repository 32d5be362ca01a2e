package unnamed;

import javax.annotation.Nullable;

public final class SourceBody extends n30 {
    public final c30 contentType;
    public final long length;
    public final u50 source;

    public SourceBody(final c30 contentType, final long length, final u50 source) {
        super();
        this.contentType = contentType;
        this.length = length;
        this.source = source;
    }

    /**
     * Returns the length passed to the constructor, unchanged.
     */
    @Override
    public long l() {
        return this.length;
    }

    /**
     * The content type may be null and is returned as given.
     */
    @Override
    @Nullable
    public c30 m() {
        return this.contentType;
    }

    @Override
    public u50 n() {
        return this.source;
    }
}
