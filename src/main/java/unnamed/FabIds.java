/*
 * Copies two view id resources into constants in this class.
 */
package unnamed;

import com.vj.moneya.R;
final public class FabIds {
    public static final int fab_label_background = R.id.fab_label_background; // R.id.fab_label_background
    public static final int fab_add = R.id.fab_add; // R.id.fab_add
}
