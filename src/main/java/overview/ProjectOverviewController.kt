package overview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.BundleHelper
import app.presenter.BasePresenter
import app.presenter.View2
import app.project.presenters.ProjectListener
import app.project.presenters.ProjectSubscriber
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.FatProject

/**
 * A project's overview: its name and address, and a button that opens the project. The screen
 * closes itself when the project leaves the loaded project list.
 */
class ProjectOverviewController(args: Bundle) :
    UiController<ProjectOverviewController.Host, ProjectOverviewController.OverviewUi>(Host::class, args),
    ProjectListener {

    interface Host {
        fun openProjectFromName(projectId: UUID, projectName: String)
        fun popOverviewIfTop()
    }

    class OverviewUi : ViewFactory, View2 {
        lateinit var nameView: TextView
            private set
        lateinit var addressView: TextView
            private set
        lateinit var openButton: Button
            private set

        override fun createView(context: Context): View = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            nameView = TextView(context)
            addressView = TextView(context)
            openButton = Button(context).apply { setText(R.string.fw_continue) }
            addView(nameView)
            addView(addressView)
            addView(openButton)
        }

        override fun isReady() = ::openButton.isInitialized
    }

    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!

    /** Known once the project is found; until then the button does nothing. */
    private var projectName: String? = null
    private var uiRef: WeakReference<OverviewUi>? = null

    override val controllerName: String
        get() = "ProjectOverviewController"

    override fun createUi() = OverviewUi()

    override fun onUiAttached(ui: OverviewUi) {
        uiRef = WeakReference(ui)
        ui.openButton.setOnClickListener { projectName?.let { host?.openProjectFromName(projectId, it) } }
        attachPresenter(object : BasePresenter<OverviewUi>(ui) {}.apply {
            addListener(ProjectSubscriber(projectId, eventBus, WeakReference(this@ProjectOverviewController)))
        })
    }

    override fun onProjectFound(project: FatProject) {
        projectName = project.project.name
        uiRef?.get()?.let { ui ->
            ui.nameView.text = project.project.name
            ui.addressView.text = project.project.address.orEmpty()
        }
    }

    override fun onProjectMissing(projectId: UUID) {
        host?.popOverviewIfTop()
    }

    companion object {
        private val PROJECT_ID_KEY = "${ProjectOverviewController::class.qualifiedName}.project_id_key"

        fun newInstance(projectId: UUID) = ProjectOverviewController(
            Bundle().apply { BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId) }
        )
    }
}
