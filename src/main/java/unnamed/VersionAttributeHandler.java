/*
 * Cookie attribute handler that parses the version attribute and stores it on the cookie as an
 * int.
 */
package unnamed;

import org.apache.http.cookie.MalformedCookieException;

/**
 * Cookie version attribute handler.
 */
@Deprecated
public class VersionAttributeHandler extends AbstractAttributeHandler implements NamedAttributeHandler {

    @Override
    public void parse(final MutableCookie cookie, final String value)
        throws MalformedCookieException {
        AppUtils.checkNotNull(cookie, "Cookie");
        // A missing value is rejected, but a present non-numeric one is not: "1" stores 1, while
        // "abc" or "1.0" stores 0.
        if (value == null) {
            throw new MalformedCookieException("Missing value for version attribute");
        }
        int version = 0;
        try {
            version = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // an unparsable version falls back to 0
        }
        ((StoredCookie)cookie).version = version;
    }

    @Override
    public String getAttributeName() {
        return "version";
    }

}
