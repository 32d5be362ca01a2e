/*
 * Callback for a picked list position and its category id.
 */
package unnamed;

public interface ItemSelectionListener {
  void onItemSelected2(int position, long categoryId);
}
