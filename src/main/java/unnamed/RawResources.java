/*
 * Holds one raw resource id constant, assigned in a static block.
 */
package unnamed;

/**
 * Stores resource Id's
 */
public final class RawResources {
    public static final int ca_bundles;

    static {
        ca_bundles = 2131689472;
    }
}
