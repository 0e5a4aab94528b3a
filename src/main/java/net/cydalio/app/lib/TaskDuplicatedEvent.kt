/*
 * Adds the task id under "taskId" to the caller's JSON and tracks it as "Tasks_Duplicate Task",
 * and the caller still holds the added key afterwards.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskDuplicatedEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return tasksDuplicateTask(rawValue)
    }

    fun tasksDuplicateTask(json: JSONObject) {
        json.put("taskId", taskId)

        getMixpanel(tracker).track("Tasks_Duplicate Task", json)
    }
}
