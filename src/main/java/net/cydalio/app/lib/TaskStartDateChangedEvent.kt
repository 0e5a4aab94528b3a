/*
 * Writes the task id into the given JSON under "task_id", then passes that same object with the
 * name "Tasks_Start date changed" to getMixpanel(tracker).track.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskStartDateChangedEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return tasksStartDateChanged(rawValue)
    }

    fun tasksStartDateChanged(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("Tasks_Start date changed", json)
    }
}
