/*
 * Three upgrade states with no data or behaviour attached.
 */
package unnamed;

public enum UpgradeState {
    None, Enable, Upgrade
}
