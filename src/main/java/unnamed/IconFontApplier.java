/*
 * Applies an icon font from the app assets to text views. The typeface is loaded on first use and
 * then reused.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class IconFontApplier {
  @Inject
  public Context appContext;
  public Typeface typeface;

  public void applyIconFont(TextView label) {
    // Loaded only once and then cached; appContext must be injected before the first call.
    if(typeface == null) {
      typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/fa-solid-900.ttf");
    }
    label.setTypeface(typeface);
  }

}
