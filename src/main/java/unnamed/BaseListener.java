package unnamed;

/**
 * Adds no members to ListenerContract.
 */
public interface BaseListener extends ListenerContract {
}
