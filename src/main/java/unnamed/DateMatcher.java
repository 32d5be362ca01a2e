/*
 * Contract for testing a Date against a match and exposing integer codes.
 */
package unnamed;

import java.util.Date;

public interface DateMatcher {

    boolean matchesDate(Date date);

    int[] getCodes();
}
