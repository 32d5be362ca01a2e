/*
 * Callbacks for a task's outcome: success with no value, failure with its exception, and
 * completion.
 */
package unnamed;

public interface TaskCallback {
    void onSuccess2();
    
    void onFailure(Exception exception);
    
    void onComplete();
}
