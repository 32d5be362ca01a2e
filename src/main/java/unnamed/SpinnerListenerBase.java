/*
 * The constructor registers this object as the spinner's selection listener, and each later
 * selection is funnelled to onItemPicked. Subclasses implement that one method, and the
 * nothing-selected case is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Listens to a spinner's selection and hands each pick to onItemPicked.
 */
public abstract class SpinnerListenerBase implements AdapterView.OnItemSelectedListener {

	public SpinnerListenerBase(Spinner spinner) {
		spinner.setOnItemSelectedListener(this);
	}

	public abstract void onItemPicked(AdapterView<?> parent, View view, int pos, long id);

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		onItemPicked(parent, view, pos, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
