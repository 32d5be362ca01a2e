/*
 * Contract for receiving support ActionMode start and finish events and for supplying the mode to
 * start.
 */
package unnamed;

import androidx.appcompat.view.ActionMode;

public interface ActionModeListener {

    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);

}
