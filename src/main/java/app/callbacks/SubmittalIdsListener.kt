package app.callbacks

import java.util.UUID

/** Told by a loader of the ids of the submittals a user watches: loaded, finished or failed. */
interface SubmittalIdsListener {
    fun onCancel()
    fun onSubmittalIdsLoaded(submittalsIds: List<UUID>)
    fun onProjectSubmittalsFetched(projectId: UUID)
}
