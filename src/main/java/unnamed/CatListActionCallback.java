/*
 * Action-mode callback for picking several categories in the list and deleting them. Choosing the
 * delete item shows a confirm dialog, whose listener then runs deleteSelectedCats. Deletion goes
 * through the session module one selected position at a time, shows a result toast and then ends
 * the selection.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.vj.bills.ui.categories.CatListActivity;
import com.vj.bills.ui.categories.CatListFragment;
import com.vj.cats.common.exception.NoDataException;

public class CatListActionCallback extends MultiSelectCallback<CatListFragment> {

  public CatListActionCallback(CatListFragment listFragment) {
    super(listFragment, LayoutRes2.cat_list_action);
  }

  public CatListActivity getCatListActivity() {
    return listFragment.getHostActivity();
  }


  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Nothing is deleted here; deletion runs only from the dialog's click listener.
    if (item.getItemId() == ViewIds.menuCatListDelete) {
      AppUtils.showConfirmDialog(getCatListActivity(), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          deleteSelectedCats(CatListActionCallback.this);
        }
      }, getCatListActivity().getString(R.string.cat_delete_warn));
      // The delete item is consumed here; any other item returns false.
      return true;
    }
    return false;
  }

  /**
   * Categories are deleted by id. On NoDataException the loop stops and an error toast
   * replaces the count toast, but categories deleted before it stay deleted. The selection is
   * cleared in both cases.
   */
  public static void deleteSelectedCats(CatListActionCallback callback) {
    ArrayAdapter<TxNode> mAdapter = callback.listFragment.listAdapter;
    RecurBillDao dao = callback.getCatListActivity().getComponent().getSessionModule();
    TxNode cat;
    long ts;
    int successCount = 0;
    for (Integer position : callback.selectedPositions) {
      // Selected positions index into the fragment's adapter to find each category's id.
      cat = mAdapter.getItem(position);
      ts = cat.id;
      try {
        // A category counts as deleted only when deleteCategory returns a non-null result.
        if (dao.deleteCategory(ts, callback.getCatListActivity().getComponent()) != null) {
          successCount++;
        }
      } catch (NoDataException e) {
        AppUtils.showToast(callback.getCatListActivity(), callback.getCatListActivity().getString(R.string.cat_system_delete_err), Toast.LENGTH_SHORT);
        // -1 marks the error case, so the count toast below is skipped.
        successCount = -1;
        break;
      }
    }
    if (successCount >= 0) {
      AppUtils.showToast(callback.getCatListActivity(), callback.getCatListActivity().getString(R.string.cat_deleted_multi, successCount), Toast.LENGTH_SHORT);
    }
    callback.finishSelection();
  }
}
