/*
 * Receives a project's max fresh-sheets count, load failures and refresh notices.
 */
package app.hyperlinks.loaders

import java.util.UUID

interface ProjectListener {
    fun onMaxSheetsCountLoaded(maxFreshSheetsCount: Int?)
    fun onProjectLoadFailed(projectId: UUID)

    fun onProjectRefreshed(projectId: UUID)
}
