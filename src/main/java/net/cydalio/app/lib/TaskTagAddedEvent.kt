/*
 * Tags the caller's JSON with the task id under "task_id" and tracks it as "Tasks_Tag Added"
 * through getMixpanel(tracker), changing the object in place.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskTagAddedEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return tasksTagAdded(rawValue)
    }

    fun tasksTagAdded(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("Tasks_Tag Added", json)
    }
}
