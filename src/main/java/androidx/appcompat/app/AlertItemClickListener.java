/*
 * Keeps a multi-choice alert dialog's checked-item array in step with its list view, and passes
 * each item click on to the dialog's checkbox listener with the dialog, the position and the new
 * checked state.
 */
package androidx.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class AlertItemClickListener implements AdapterView.OnItemClickListener {
	public final AlertController.AlertParams builder;
	public final AlertController.RecycleListView listView;
	public final AlertController controller;

	public AlertItemClickListener(AlertController.AlertParams builder, AlertController.RecycleListView listView, AlertController controller) {
		this.builder = builder;
		this.listView = listView;
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (builder.mCheckedItems != null) {
			// Copies the state the list holds at click time, so the array matches what the user
			// sees.
			builder.mCheckedItems[position] = listView.isItemChecked(position);
		}
		builder.mOnCheckboxClickListener.onClick(controller.mDialog,
				position, listView.isItemChecked(position));
	}
}
