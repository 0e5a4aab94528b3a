/*
 * Adds the task id under the key "taskId" to the caller's JSON, then passes that object as
 * "Tasks_Assigned" to getMixpanel(tracker).track.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskAssignedEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return tasksAssigned(rawValue)
    }

    fun tasksAssigned(json: JSONObject) {
        json.put("taskId", taskId)
        getMixpanel(tracker).track("Tasks_Assigned", json)
    }
}
