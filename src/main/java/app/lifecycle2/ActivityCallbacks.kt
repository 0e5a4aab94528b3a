package app.lifecycle2

import android.app.Activity
import android.os.Bundle

class ActivityCallbacks(
) {

    /**
     * The bundle is null when the activity starts without saved state.
     */
    fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Nothing to do when an activity is created.
    }
}
