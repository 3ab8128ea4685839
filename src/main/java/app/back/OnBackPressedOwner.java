package app.back;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Implemented by any class which provides an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedOwner extends LifecycleOwner {

    /**
     * Get the {@link OnBackPressedDispatcher} for this owner.
     *
     * @return The OnBackPressedDispatcher of this owner.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
