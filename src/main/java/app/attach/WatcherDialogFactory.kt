/*
 * Builds and shows a searchable dialog for picking a task's watchers. showWatcherDialog creates
 * the dialog and its container view, puts a UserListView in it, and builds a
 * ProjectUserPickerPresenter on that view. It then hands dialog and presenter to a controller and
 * returns its handle. A ProjectUsersSubscriber feeds the presenter from the project user table,
 * and WatcherPresenterStrings gives it section titles and id comparisons. WatcherCallback supplies
 * fixed defaults for the picker hooks that watchers do not use.
 */
package app.attach

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.listitems.PresenterKeyDeps
import app.presenters.ProjectUserPickerPresenter
import app.projectusers.ProjectUsersListener
import app.projectusers.ProjectUsersSubscriber
import dialogs.AssigneePickerDialog
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.mvpViews.UserListView
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

object WatcherDialogFactory {

    /**
     * Builds the list view inside the given container from appComponent's dependencies, passing
     * the caller's callback through to the view.
     */
    private fun createWatcherView(view: ViewGroup,
            projectId: UUID,
            appComponent: AppComponent,
            callback: WatcherCallback): UserListView {
        val logger = appComponent.logger
        val imageLoader = appComponent.imageLoader
        val filesCacher = appComponent.filesCacher
        val config = appComponent.config
        val fileUploader = appComponent.fileUploader
        val daos = appComponent.daos

        return UserListView(view,
                projectId,
                -1,
                R.string.fw_watchers,
                logger,
                imageLoader,
                filesCacher,
                config,
                fileUploader,
                daos,
                callback)
    }

    private fun createWatcherPresenter(
            mvpView: ProjectUserPickerPresenter.ProjectUserPickerView,
            projectId: UUID,
            appComponent: AppComponent,
            callback: WatcherCallback
    ): ProjectUserPickerPresenter {

        // These two appComponent members are used here only as the FilterFactory and
        // PresenterKeyDeps the presenter takes.
        val filterFactory: FilterFactory = appComponent.cameraController

        val presenterKeyDeps: PresenterKeyDeps = appComponent.tagger

        val watcherPresenterStrings = WatcherPresenterStrings(appComponent.appContext, callback)

        // Inviting is off and items are sorted; WatcherPresenterStrings forwards id comparisons to
        // the caller's compareProjectUsers.
        val presenter = ProjectUserPickerPresenter(mvpView,
                filterFactory,
                presenterKeyDeps,
                includeInviteUserOption = false,
                shouldSortAdapterItems = true,
                callback = watcherPresenterStrings,
        )
        // The subscriber is given this database scheduler for its queries and the main thread
        // scheduler from config for delivering results.
        val dbScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader)

        val scheduler: Scheduler = appComponent.config.mainThreadScheduler()

        // The listener is held through a WeakReference, so the subscriber does not keep the
        // presenter alive.
        presenter.addListener(ProjectUsersSubscriber(projectId = projectId,
                projectUserDao = appComponent.daos.projectUserDao,
                eventBus = appComponent.logger,
                serialScheduler = dbScheduler,
                mainThreadScheduler = scheduler,
                listenerWr = WeakReference<ProjectUsersListener>(presenter)))
        return presenter
    }

    fun showWatcherDialog(
            context: Context,
            projectId: UUID,
            appComponent: AppComponent,
            callback: WatcherCallback
    ): DialogHandle {
        // The list view has to be built inside this container before the presenter, which takes
        // that list view.
        val (dialog, view) = DialogViewFactory.createSearchableDialog(context, false)

        val watcherView = createWatcherView(
                view,
                projectId,
                appComponent,
                callback)

        val presenter = createWatcherPresenter(watcherView,
                projectId,
                appComponent,
                callback)

        // The controller ties the presenter to the dialog, and the returned handle is how callers
        // act on the shown dialog.
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    /**
     * Watcher pickers show no counts and no invite option. These defaults return 0 and log an
     * error if inviting is called, so implementers supply only the remaining
     * AssigneePickerCallback methods.
     */
    interface WatcherCallback : AssigneePickerDialog.AssigneePickerCallback {
        override fun getPendingCount(): Int {
            return 0
        }

        override fun getMemberCount(): Int {
            return 0
        }

        override fun inviteUser(email: String, withRole: ProjectUserRole?) {
            Lumber.error("Invite user shouldn't have been called for task watchers!")
        }
    }

    /**
     * Adapts a WatcherCallback to the presenter's PickerCallback. Section titles are resolved from
     * string resources on each call, and id comparisons are forwarded unchanged, including the
     * saveInitialWatchers flag.
     */
    private class WatcherPresenterStrings(
        private val appContext: AppContext,
        private val callback: WatcherCallback
    ) : ProjectUserPickerPresenter.PickerCallback {

        override fun getWaitingSectionTitle(): String {
            return resolveString(R.string.fw_pending_admin_approval)
        }

        override fun getActiveSectionTitle(): String {
            return resolveString(R.string.fw_could_not_load_users)
        }

        override fun compareUserIds(
            userId1: Long?,
            userId2: Long?,
            saveInitialWatchers: Boolean
        ): Int {
            return callback.compareProjectUsers(userId1, userId2, saveInitialWatchers)
        }
        private fun resolveString(@StringRes stringRes: Int): String {
            return appContext.getString(stringRes)
        }
    }
}
