/*
 * Replaces an intent's flags so it starts a fresh task.
 */
package app.util

import android.content.Intent

object ActivityIntentFlags {
    fun addNewTaskFlags(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
}
