/*
 * Marker interface that adds nothing to AppManifest, so any implementer is simply an AppManifest.
 */
package unnamed;

public interface DependencyHolder extends AppManifest {
}
