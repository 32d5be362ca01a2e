/*
 * Holds one AppCompatDelegateImpl in a public final field, set once by the constructor, for use as
 * a DelegateEvents.Callback.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class AppCompatDelegateHolder implements DelegateEvents.Callback {
    public final AppCompatDelegateImpl delegate;

    public AppCompatDelegateHolder(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }
}
