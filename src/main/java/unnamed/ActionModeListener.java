package unnamed;

/**
 * Hooks for support action mode start, finish and creation.
 */
public interface ActionModeListener {

    void onSupportActionModeStarted(ActionMode2 mode);

    void onSupportActionModeFinished(ActionMode2 mode);

    ActionMode2 onWindowStartingSupportActionMode(ActionMode2.ActionModeCallback callback);

}
