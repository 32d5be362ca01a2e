/*
 * Shows a list of colors as swatches. Each drop-down row is a blank label filled with its color,
 * and the view from getView shows its color behind a tap prompt. getView also stores the color it
 * just drew in selectedColor, which starts at 0 before any view is built.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
public class ColorSwatchAdapter extends ArrayAdapter<Integer> {

  public Integer[] colors;
  public int selectedColor;

  public ColorSwatchAdapter(Context context, Integer[] colors) {
    super(context, R.layout.sample_text, ViewIds.sample_text, colors);
    this.colors = colors;
    selectedColor = 0;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = super.getDropDownView(position, convertView, parent);
    TextView textView = (TextView) view.findViewById(ViewIds.sample_text);
    textView.setText(getContext().getString(R.string.blank2));
    // The Integer element is unboxed here, so a null entry in colors throws.
    textView.setBackgroundColor(colors[position]);
    return view;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    selectedColor = colors[position];
    TextView textView = (TextView) view.findViewById(ViewIds.sample_text);
    textView.setText(getContext().getString(R.string.cat_change_color_tap));
    textView.setBackgroundColor(selectedColor);
    return view;
  }
}
