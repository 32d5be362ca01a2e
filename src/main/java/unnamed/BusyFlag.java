package unnamed;

/**
 * Lock object of a list load; busy is set while a load runs.
 */
public class BusyFlag {
    public boolean busy;
}
