/*
 * Callback that receives an AbstractItem.Type value through onItemType.
 */
package unnamed;

import com.vj.bills.db.data.AbstractItem;

public interface ItemTypeListener {
    void onItemType(AbstractItem.Type type);
}
