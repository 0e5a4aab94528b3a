package net.cydalio.app.lib

import android.app.Activity

class ActivityRecreator : ActivityObserver {

    private var lastActivityHash: Int? = null

    override fun onActivity(activity: Activity) {
        // Identity is tracked by hashCode, so a new activity with an equal hash is treated as
        // already seen.
        val currentHash = activity.hashCode()
        when {
            // No activity seen yet.
            lastActivityHash == null -> {
                lastActivityHash = currentHash
                // The first activity seen is recreated once.
                activity.recreate()
            }
            // Same activity as last time.
            lastActivityHash == currentHash -> {
                // do nothing
            }
            // A different activity from last time.
            else -> {
                // Recreating a new activity triggers onActivity again with the same instance,
                // which then falls into the no-op branch, so it is recreated only once.
                lastActivityHash = currentHash
                activity.recreate()
            }
        }
    }
}
