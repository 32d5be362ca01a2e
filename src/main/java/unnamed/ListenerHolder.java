/*
 * Interface holding a nested Listener with start and finish callbacks.
 */
package unnamed;

public interface ListenerHolder {

    interface Listener {
        void onStart();

        void onFinish();
    }
}
