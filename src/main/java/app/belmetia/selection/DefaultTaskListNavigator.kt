package app.belmetia.selection

import app.dashboard.ProjectController
import app.navigation.withFadeTransition
import app.projects.ui.ProjectsController
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.lib.Group

/**
 * Opens the task list a scanned vendor QR code points to: the projects list with the code's
 * project on top, on its tasks tab filtered by the code.
 */
class DefaultTaskListNavigator(private val appComponent: AppComponent) {

    /** Nothing opens when the project is neither named in the entity nor stored on the device. */
    fun openForScannedEntity(entityData: DeepLinkTarget.DeepLinkEntity, callback: AccessibilityCheckerController.CheckerCallback) {
        val projectId = entityData.projectId
        val projectName = entityData.projectName ?: appComponent.daos.projectDao.findById(projectId)?.name ?: return
        val projectArgs = ProjectController.buildArgs(projectId, projectName, Group.TASKS, false, externalQR = entityData.externalQR)
        callback.pushChildren(
            listOf(
                RouterTransaction.with(ProjectsController.Factory.newInstance()).withFadeTransition(),
                RouterTransaction.with(
                    AccessibilityCheckerController.create(projectArgs, AccessibilityCheckerController.ControllerType.PROJECT)
                ).withFadeTransition()
            )
        )
    }
}
