/*
 * On click, reads the current account id from the controller's data source and opens the edit
 * screen for that id.
 */
package unnamed;

import android.view.View;

public class SelectedIdClickListener implements View.OnClickListener {

    public final DrawerController fragment;

    public SelectedIdClickListener(DrawerController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppComponent2 component2 = fragment.getDataSource();
        long id = component2.getAccountId();
        fragment.openInstanceEdit(id);
    }

}
