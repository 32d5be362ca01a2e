package unnamed;

/**
 * The key of the recurring transaction processor; it adds no members.
 */
public interface BaseListener {
}
