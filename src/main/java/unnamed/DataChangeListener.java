package unnamed;

/**
 * A holder of loaded data that the app component asks to load it again, after the selected
 * profile changed.
 */
public interface DataChangeListener {

    void startReload();
}
