package unnamed;

/**
 * Context that looks an attribute up in a local context first. If the attribute
 * is not found there, the defaults context is checked for it.
 */
@Deprecated
public final class LayeredHttpContext implements HttpContext {

    public final HttpContext local;
    public final HttpContext defaults;

    /**
     * local must not be null; defaults is stored as given and is read only when local has no value
     * for the id.
     */
    public LayeredHttpContext(final HttpContext local, final HttpContext defaults) {
        super();
        AppUtils.checkNotNull(local, "HTTP context");
        this.local = local;
        this.defaults = defaults;
    }

    @Override
    public Object getAttribute(final String id) {
        final Object obj = this.local.getAttribute(id);
        if (obj == null) {
            return this.defaults.getAttribute(id);
        } else {
            return obj;
        }
    }

    /**
     * Writes go only to local, so defaults is never changed through this context.
     */
    @Override
    public void setAttribute(final String id, final Object obj) {
        this.local.setAttribute(id, obj);
    }

    @Override
    public String toString() {
        return TextBuilders.newBuilderOf("[local: ").append(this.local)
                .append("defaults: ").append(this.defaults)
                .append("]").toString();
    }

}
