/*
 * Abstract base that gives its subclasses Java serialization through the Serializable marker
 * interface.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractSerializable implements Serializable { }
