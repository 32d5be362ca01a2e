package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Component that owns an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedOwner extends LifecycleOwner {

    /**
     * @return The {@link OnBackPressedDispatcher} of this component.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
