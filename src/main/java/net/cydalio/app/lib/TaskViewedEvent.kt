/*
 * Puts the task id under "task_id" into the caller's JSON and tracks it as "Tasks_ViewTask"
 * through getMixpanel(tracker), changing the object in place.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskViewedEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return tasksViewTask(rawValue)
    }

    fun tasksViewTask(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("Tasks_ViewTask", json)
    }
}
