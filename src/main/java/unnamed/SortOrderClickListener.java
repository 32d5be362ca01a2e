/*
 * Maps the clicked item's position to a ListSortOrder by ordinal, saves it in the activity's
 * settings, closes the dialog and asks the activity to reload. The dialog items must be listed in
 * the same order as the ListSortOrder constants.
 */
package unnamed;

import android.content.DialogInterface;

import com.vj.app.common.ListSortOrder;

public class SortOrderClickListener implements DialogInterface.OnClickListener{

    public final BaseTabActivity activity;

    public SortOrderClickListener(final BaseTabActivity activity ){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ListSortOrder sortOrder =    ListSortOrder.values()[which];

        ((AppSettings) activity.settings).setListSortOrder(sortOrder);

        dialog.dismiss();

        activity.onDelayedLoad(  );
    }

}
