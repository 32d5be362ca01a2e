package unnamed;

/**
 * Receives the position picked in a single-choice list.
 */
public interface FilterDrawerListener {
    void onItemSelected(int position);
}
