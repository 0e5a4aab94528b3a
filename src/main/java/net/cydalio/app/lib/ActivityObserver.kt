/*
 * Callback interface through which an implementer is handed an Activity instance.
 */
package net.cydalio.app.lib

import android.app.Activity

interface ActivityObserver {
    fun onActivity(activity: Activity)
}
