/*
 * Contract for project-list operations: selecting, creating, opening, deleting, exporting and
 * refreshing projects, plus showing loading, progress, empty and sync-error states.
 * Implementations also look up project names by id and supply the current user.
 */
package app.projects.ui

import app.qr.selection.QrSelectionState
import java.util.UUID
import net.cydalio.models.Project
import net.cydalio.models.User

interface ProjectsActions {
  fun showEmptyState()
  fun showLoading()
  fun onProjectSelected(project: Project)
  fun createProject(name: String, code: String)
  fun onBackPressed()
  fun onProjectDeleted(project: Project)
  fun getProjectName(projectId: UUID): String
  fun refreshProjects()
  fun showSyncError()
  fun getCurrentUser(): User
  /**
   * showOnboarding defaults to false, so callers may leave it out.
   */
  fun openProject(project: Project, showOnboarding: Boolean = false)
  fun onNewProjectClick()
  fun showProgress()
  fun exportProject(externalQRCodeId: String, projectId: UUID, projectName: String, outputType: QrSelectionState)
  fun openEntity(entityID: UUID, projectId: UUID, projectName: String)
  fun onProjectIdChanged(id: Long)
}
