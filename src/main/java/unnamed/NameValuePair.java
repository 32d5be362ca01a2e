package unnamed;

import java.io.Serializable;

import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

/**
 * A simple class encapsulating an attribute/value pair.
 * <p>
 * Immutable.
 */
public class NameValuePair implements org.apache.http.NameValuePair, Cloneable, Serializable {

    public final String name;
    public final String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name The name.
     * @param value The value.
     */
    public NameValuePair(final String name, final String value) {
        // The name must be non-null. The value may be null, and toString and equals both handle
        // that.
        super();
        Args.notNull(name, "Name");
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    @Override
    public String getValue() {
        return this.value;
    }


    /**
     * Get a string representation of this pair.
     *
     * @return A string representation.
     */
    @Override
    public String toString() {
        // don't call complex default formatting for a simple toString

        if (this.value == null) {
            // A null value prints as the bare name, with no '='.
            return this.name;
        }
        // Exact capacity for name, '=' and value: "a" and "bc" give 1 + 1 + 2 = 4 for "a=bc".
        final int len = this.name.length() + 1 +  this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name)
              .append("=")
              .append(this.value);
        return buffer.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof NameValuePair) {
            final NameValuePair that = (NameValuePair) object;
            // Values compare null-safely, so pairs with equal names and null values are equal.
            return this.name.equals(that.name)
                    && LangUtils.equals((Object) this.value, (Object) that.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines name then value, the same fields that equals compares.
        int hash = LangUtils.hashCode(17, (Object) this.name);
        hash = LangUtils.hashCode(hash, (Object) this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough, since both fields are final strings.
        return super.clone();
    }

}
