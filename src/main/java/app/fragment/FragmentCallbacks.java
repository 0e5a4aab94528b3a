package app.fragment;

import android.app.FragmentManager.FragmentLifecycleCallbacks;

/**
 * Casts objects to FragmentManager lifecycle callbacks.
 */
public final class FragmentCallbacks {

    /**
     * Cast an object to FragmentLifecycleCallbacks.
     *
     * @param callbacks The object to cast.
     * @return The FragmentLifecycleCallbacks instance.
     */
    public static FragmentLifecycleCallbacks asFragmentCallbacks(Object callbacks) {
        // Unchecked cast: a non-callbacks object throws ClassCastException here, while null passes
        // through as null.
        return (FragmentLifecycleCallbacks) callbacks;
    }
}
