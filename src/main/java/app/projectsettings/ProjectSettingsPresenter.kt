/*
 * Loads a project's settings into a list of adapter items. When the project is found, the
 * presenter stores it, shows it along with the current user's permission, and starts a coroutine.
 * That coroutine first geocodes the address and only then builds the item list with
 * ProjectSettingsItemsSingle on the model-handling executor, delivering it on the main thread. The
 * four item types live in the companion, so the list and the compose UI share the same instances.
 * Stopping cancels the coroutine scope.
 */
package app.projectsettings

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.listitems.PresenterKeyDeps
import app.listitems.ProjectSettingsItemsSingle
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.AppExecutors
import app.project.presenters.ProjectListener
import app.schedulers.ExecutorScheduler
import forms.ProjectOperations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.models.ProjectSettingViewModel
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.FatProject
import rx.Single
import rx.SingleSubscriber
import java.util.UUID
import net.cydalio.app.core.getAppContext
import net.cydalio.app.core.getClock
import net.cydalio.app.core.getSchedulers
import net.cydalio.app.core.getWorkQueue

class ProjectSettingsPresenter(
        view: ProjectSettingsView,
        private val deps: PresenterKeyDeps,
        private val appComponent: AppComponent,
        private val projectsEngineer: ProjectOperations
) : BasePresenter<ProjectSettingsPresenter.ProjectSettingsView>(view),
        ProjectListener {

    interface ProjectSettingsView : View2 {

        fun showProject(fatProject: FatProject)

        fun showPermission(permission: PermissionGuard.PermissionCheck)

        fun showAdapterItems(adapterItems: List<AdapterItem<*>>)
    }

    companion object {

        /**
         * Each item type pairs the default executor with the model class it describes.
         */
        private val PROJECT_ITEM_TYPE = ItemInfoImpl<SectionHeader>(
                AppExecutors.getDefault(),
                SectionHeader::class.java
        )
        private val SETTING_ITEM_TYPE = ItemInfoImpl<ProjectSettingViewModel.WithDialogAction>(
                AppExecutors.getDefault(),
                ProjectSettingViewModel.WithDialogAction::class.java
        )
        private val DETAIL_ITEM_TYPE = ItemInfoImpl<ProjectSettingViewModel.WithCheckboxAction>(
                AppExecutors.getDefault(),
                ProjectSettingViewModel.WithCheckboxAction::class.java
        )
        private val PERMISSION_ITEM_TYPE = ItemInfoImpl<ProjectSettingViewModel.WithNoAction>(
                AppExecutors.getDefault(),
                ProjectSettingViewModel.WithNoAction::class.java
        )

        fun getProjectItemType() = PROJECT_ITEM_TYPE

        fun getSettingItemType() = SETTING_ITEM_TYPE

        fun getDetailItemType() = DETAIL_ITEM_TYPE

        fun getPermissionItemType() = PERMISSION_ITEM_TYPE
    }

    /**
     * An Rx scheduler over the model-handling executor; the item list is built on it rather than
     * on the main thread.
     */
    private val executor = ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)
    private var project: FatProject? = null
    /**
     * Uses the clock's main dispatcher and is cancelled in stop.
     */
    private val scope = CoroutineScope(appComponent.getClock().main())

    override fun onProjectFound(fatProject: FatProject) {
        this.project = fatProject
        this.view.showProject(fatProject)
        // The permission is derived from the user's role in this project through the operations
        // service.
        this.view.showPermission(projectsEngineer.getProjectRole(fatProject.currentUserRole))
        // Called after the project is stored, because loadProjectSettings reads that field and
        // does nothing while it is null.
        loadProjectSettings()
    }

    override fun onProjectMissing(projectId: UUID) {
    }

    override fun stop() {
        super.stop()
        scope.cancel("ProjectSettingsPresenter->stop")
    }

    private fun loadProjectSettings() {
        val fatProject = project
        if (fatProject != null) {
            scope.launch {
                // The geocode call is a constructor argument, so the coroutine suspends until the
                // address lookup finishes before the Single exists. The list is then built with
                // whatever connection state that lookup returned.
                val operation = Single.create(ProjectSettingsItemsSingle(
                        getProjectItemType(),
                        getSettingItemType(),
                        getPermissionItemType(),
                        getDetailItemType(),
                        fatProject,
                        geocodeAddress(
                                isDataNetworkConnected = appComponent.getWorkQueue().isConnected(),
                                context = appComponent.getAppContext().getContext(),
                                forceShortCircuit = false,
                                projectAddress = fatProject.project.address,
                        ),
                        ProjectSettingsLabels(appComponent.getAppContext())
                ))
                // The build runs on the model executor, and the result or error comes back on the
                // main thread.
                operation
                        .subscribeOn(executor)
                        .observeOn(deps.schedulers().mainThread())
                        .subscribe(ProjectLoadSubscriber())
            }
        }
    }

    private inner class ProjectLoadSubscriber : SingleSubscriber<List<AdapterItem<*>>>() {

        override fun onSuccess(adapterItems: List<AdapterItem<*>>) {
            view.showAdapterItems(adapterItems)
        }

        /**
         * On failure the error is logged and the view is given an empty list, so it still receives
         * a list.
         */
        override fun onError(error: Throwable) {
            Lumber.logThrowable(error)
            view.showAdapterItems(emptyList())
        }
    }
}
