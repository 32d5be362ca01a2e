/*
 * Describes one welcome screen through four resource ids: its image, background color, title and
 * subtitle. It extends Serializable, so pages can be put into Intents or Bundles.
 */
package unnamed;

import java.io.Serializable;

public interface WelcomePage extends Serializable {
    int screenDrawableRes();

    int bgColorRes();

    int titleStringRes();

    int subtitleStringRes();
}
