package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Component that owns an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedOwner extends ComponentOwner {

    /**
     * @return The {@link OnBackPressedDispatcher} of this component.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
