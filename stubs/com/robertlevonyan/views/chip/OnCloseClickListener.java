/*
 * Stand-in for the close listener of com.robertlevonyan.views.chip (MaterialChipView), which no Maven
 * registry serves: called when the close icon of a closable Chip is tapped.
 */
package com.robertlevonyan.views.chip;

import android.view.View;

public interface OnCloseClickListener {
    void onCloseClick(View v);
}
