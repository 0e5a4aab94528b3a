/*
 * Hosts the settings screen for the one project whose id is read from its arguments. createUi
 * wires things in a fixed order: it builds the view model, builds a presenter around it, and
 * registers on that presenter a ProjectSubscriber for this project. It then hands the view model
 * and the presenter's item types to the compose UI. A SyncViewModel tracks loading; it is bound
 * once the UI attaches and is set to loading by pull-to-refresh before a sync is requested. Losing
 * access to the project shows a short message.
 */
package app.projectsettings

import android.os.Bundle
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.ToolbarActions
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.getPresenterDeps

class ProjectSettingsController(
        args: Bundle
) : UiController<ProjectSettingsController.AppContextProvider, ProjectSettingsComposeUi>(AppContextProvider::class, args),
        LostAccessListener {

    interface AppContextProvider {

        val appBarIconManager: ToolbarActions
    }

    override val screenName get() = "ProjectSettingsController"

    /**
     * The id must be in the arguments. newInstance always puts it there, and a bundle without it
     * makes construction throw.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, KEY_PROJECT_ID)!!
    private val state: SyncViewModel = SyncViewModel(projectId = projectId)

    override fun onUiAttached(ui: ProjectSettingsComposeUi) {
        bindState()
    }

    override fun onProjectAccessLost() = getAppComponent()
            .dialogHost
            .showShortMessage(resolveString(R.string.fw_user_lost_access_to_the_project))

    private fun createViewDelegate(): ProjectSettingsViewModel {
        val appComponent = this.getAppComponent()
        // Without a host the toolbar falls back to no-op callbacks, so the screen can still be
        // built.
        val toolbarActions = this.host?.appBarIconManager ?: NoOpToolbarCallbacks
        val swipeRefreshManager = SwipeRefreshManager(
            isRefreshing = this.state.isLoading
        ) {
            this.state.setLoading(true)
            requestSync(projectId)
        }
        val viewModelUpdater = ProjectSettingsUpdater(
            currentUserId = currentUserId,
            subscriberForUi = getRecordSubscriber(projectId),
            appComponent = getAppComponent(),
            callbackWr = WeakReference(this)
        )
        return ProjectSettingsViewModel(
            swipeRefreshManager = swipeRefreshManager,
            appComponent = appComponent,
            appBarIconManager = toolbarActions,
            callback = viewModelUpdater,
            projectId = projectId
        )
    }

    private fun createPresenter(viewDelegate: ProjectSettingsViewModel): ProjectSettingsPresenter {
        val appComponent = getAppComponent()
        val keyDeps = getPresenterDeps()
        val projectsService = appComponent.formatter.getSyncService()
        val presenter = ProjectSettingsPresenter(
            view = viewDelegate,
            deps = keyDeps,
            appComponent = appComponent,
            projectsEngineer = projectsService
        )
        // The subscriber for this project gets the presenter only through a weak reference and is
        // registered on the presenter as a listener.
        val projectSubscriber = ProjectSubscriber(
            projectId = projectId,
            eventBus = eventBus,
            listenerWr = WeakReference(presenter)
        )
        presenter.addListener(projectSubscriber)
        return presenter
    }

    private fun bindState() {
        bindViewModel(this.state)
    }

    override fun createUi(): ProjectSettingsComposeUi {
        val viewDelegate = createViewDelegate()
        val presenter = createPresenter(viewDelegate)
        addPresenter(presenter)

        // The item types come from the presenter's companion, so the UI receives the very
        // instances the presenter uses when it builds its list items.
        val Companion = ProjectSettingsPresenter.Companion
        return ProjectSettingsComposeUi(
            appComponent = this.getAppComponent(),
            projectId = this.projectId,
            viewDelegate = viewDelegate,
            sectionHeaderItemInfo = Companion.getProjectItemType(),
            projectSettingsWithDialogItemInfo = Companion.getSettingItemType(),
            projectSettingsWithCheckboxItemInfo = Companion.getDetailItemType(),
            settingsWithNoActionItemInfo = Companion.getPermissionItemType()
        )
    }

    companion object {

        /**
         * Prefixing the class's qualified name keeps this key apart from other keys stored in the
         * same bundle.
         */
        private val KEY_PROJECT_ID = "${ProjectSettingsController::class.qualifiedName}.project_id_key"

        fun newInstance(projectId: UUID): ProjectSettingsController {
            val bundle = Bundle().also { bundle -> BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId) }
            return ProjectSettingsController(bundle)
        }
    }
}
