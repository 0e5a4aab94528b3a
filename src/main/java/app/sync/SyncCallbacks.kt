/*
 * Lets sync code report each synced task, with its user ids, and each synced form.
 */
package app.sync

import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.models.Form

interface SyncCallbacks {
    fun onTaskSynced(task: TaskWithUserIds)
    fun onFormSynced(form: Form)
}
