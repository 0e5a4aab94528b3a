package app.projects.ui

import app.fields.ContextMenuItem
import net.cydalio.app.features.user.projects.view.ProjectActionType
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject

/**
 * Function which passes the action type of a menu item, if it has one, to [onAction]
 * together with the project of [fatProject].
 *
 * [onAction] - lambda which handles the project action
 * [fatProject] - project the action belongs to
 */
private class ProjectActionHandler(
    private val onAction: (Project, ProjectActionType) -> Unit,
    private val fatProject: FatProject
) : (ContextMenuItem<*>) -> Unit {
  override fun invoke(contextMenuItem: ContextMenuItem<*>) = onActionEvent(contextMenuItem)

/**
 * Items without an action type are ignored, so [onAction] is never called for them.
 */
private fun onActionEvent(contextMenuItem: ContextMenuItem<*>) {
    val actionType = contextMenuItem.actionType
    if (actionType != null) {
      // Unchecked cast: a non-null action type that is not a ProjectActionType throws
      // ClassCastException.
      onAction(fatProject.project, actionType as ProjectActionType)
    }
  }
}
