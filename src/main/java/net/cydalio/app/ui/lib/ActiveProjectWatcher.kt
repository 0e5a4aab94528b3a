/*
 * Refreshes this listener when the minVerifiedAtDays of the active project with projectId changes
 * between sorted-project events, after a first event that only records the starting value.
 */
package net.cydalio.app.ui.lib

import app.events.EventBus
import com.squareup.otto.Subscribe
import java.util.UUID

class ActiveProjectWatcher(eventBus: EventBus, private val projectId: UUID) : AttachableListener(eventBus) {
    private var minVerifiedAtDays: Int? = null
    @Subscribe
    fun onEvent(sortedActiveProjectsPackage: ProjectEvents.SortedActiveProjectsPackage) {
        val project = sortedActiveProjectsPackage.projects.find { it.project.id == projectId }?.project

        // Null also means nothing has been recorded yet. So while the project is missing or its
        // value is null, each event records the value again without refreshing.
        if (minVerifiedAtDays == null) {
            minVerifiedAtDays = project?.minVerifiedAtDays
            return
        }

        val firstTime = project?.minVerifiedAtDays

        if (minVerifiedAtDays != firstTime) {
            minVerifiedAtDays = firstTime
            refresh()
        }
    }
}
