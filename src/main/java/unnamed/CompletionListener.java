package unnamed;

/**
 * Called once when a piece of work (a save, a delete, the first-run set-up) has finished.
 */
public interface CompletionListener {

    void onComplete();
}
