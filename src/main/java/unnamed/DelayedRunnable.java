/*
 * Brings the owner's drawer toggle indicator in line with the drawer's current state when run.
 */
package unnamed;

public class DelayedRunnable implements Runnable {

    public final DrawerController owner;

    public DelayedRunnable(DrawerController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.drawerToggle.syncState();
    }

}
