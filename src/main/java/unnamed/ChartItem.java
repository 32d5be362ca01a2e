package unnamed;

import android.content.Context;

/**
 * A row of a report chart list: what it shows and which report a tap opens.
 */
public interface ChartItem {
    String getLabel(Context context);

    String getInfo(Context context);

    int getIconResId();

    int getIconBackgroundColor();

    boolean shouldDisplayIcon();

    void onClicked(BaseTabActivity activity);
}
