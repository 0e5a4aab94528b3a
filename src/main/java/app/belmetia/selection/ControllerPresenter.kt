package app.belmetia.selection

import access2.ProjectAccessChecker
import android.os.Bundle
import app.dashboard.ProjectController
import app.qr.selection.QrSelectionState
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.Group
import rx.Single

/**
 * Resolves a scanned vendor QR code (HILTI_QR) for the access checker: the projects on this
 * device whose codes carry it, each opened on its tasks tab filtered by the code.
 */
class ControllerPresenter(
    private val appComponent: AppComponent,
    private val listener: SelectionListener
) {
    private var externalQrId: String? = null
    private var projects: List<ProjectSelectionRow> = emptyList()

    /**
     * Runs off the main thread. Emits true when at least one available project holds the code;
     * a missing code or one no project holds gives false.
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkBelmeTiaAccess(externalQrId: String?, userId: Long, isFromInternalCamera: Boolean): Single<Boolean> =
        Single.fromCallable {
            val daos = appComponent.daos
            this.externalQrId = externalQrId
            projects = externalQrId?.let { daos.belmeTiaCodesDao.selectByExternalQRCode(it) }.orEmpty()
                .map { it.projectId }
                .distinct()
                .filter { ProjectAccessChecker.isProjectAvailable(it, daos.projectDao) }
                .mapNotNull { id -> daos.projectDao.findById(id)?.let { ProjectSelectionRow(it.name, id, true) } }
            projects.isNotEmpty()
        }

    /** On the main thread, after a granted check: one project screen per project holding the code. */
    fun getChildControllers(args: Bundle): List<Controller> {
        val multiProject = if (projects.size > 1) QrSelectionState.MultiProjectResult(projects) else null
        val controllers = projects.map { row ->
            ProjectController(
                ProjectController.buildArgs(
                    row.projectId, row.projectName, Group.TASKS, false,
                    externalQR = externalQrId, lastOutputType = multiProject, bundleToAddTo = Bundle(args)
                )
            )
        }
        if (controllers.isEmpty()) listener.onDismissed() else listener.onAccepted()
        return controllers
    }
}
