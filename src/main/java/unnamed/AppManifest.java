package unnamed;

/**
 * The injected key of the screen registry. The bound object is the MoneyNavigator; callers cast to
 * it (or to ScreenClassRegistry) for the class getters.
 */
public interface AppManifest {
}
