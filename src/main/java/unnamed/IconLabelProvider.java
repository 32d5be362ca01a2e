/*
 * Supplies an icon resource id and a label resource id.
 */
package unnamed;

public interface IconLabelProvider {
  public int iconResid();
  public int lableResid();
}
