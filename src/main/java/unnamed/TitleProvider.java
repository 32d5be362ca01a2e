/*
 * Supplies a title string that may depend on the given context.
 */
package unnamed;

import android.content.Context;

public interface TitleProvider {
  public String getTitle(Context ctx);
}
