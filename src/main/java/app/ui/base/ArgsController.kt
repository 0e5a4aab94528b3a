/*
 * Base controller that fixes the signed-in user's id when it is constructed, builds request
 * runners tied to per-project role checks, and reacts to project events while it is attached. On
 * attach it registers an event subscriber and, in the background, checks whether the cache is
 * available, sending the user to the home screen when it is not. It then posts a DefaultEvent and,
 * for a controller with a projectId, checks project access and posts a ProjectIdEvent. Project
 * access is checked again whenever new data touches the tables it depends on. Role-check
 * presenters are kept in a list, so the weak references handed to runners stay resolvable.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import app.dialog.SimpleDialogs
import app.events.messages.ApiVersionError
import app.events.messages.DataTrigger
import app.events.messages.SyncRetry
import app.events.screens.DefaultEvent
import app.events.screens.ProjectIdEvent
import app.navigation.UnauthenticatedStackBuilder2
import app.navigation.downloadingStringRes
import app.navigation.stillDownloadingStringRes
import app.rx.LogOnErrorSingleSubscriber
import com.bluelinelabs.conductor.Controller
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID
import kotlin.reflect.KClass
import net.cydalio.app.R
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.lib.UserDataSync
import net.cydalio.app.networking.Priority
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.controllers.unauthenticated.CachePreferencesController
import net.cydalio.app.ui.lib.DisabledRoleChecker
import net.cydalio.app.ui.lib.PermissionDialogPresenter
import net.cydalio.app.ui.lib.ProjectAccessChecker
import net.cydalio.app.ui.lib.RoleAccessChecker
import net.cydalio.app.ui.lib.RxSingleRunner
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber

abstract class ArgsController<C> protected constructor(
    callbackInterface: KClass<C & Any>? = null,
    args: Bundle = Bundle.EMPTY,
    excuseMeFromDefaultRetainMode: Boolean = false
) : BaseController<C>(
    callbackInterface,
    args,
    excuseMeFromDefaultRetainMode
), ProjectAccessChecker.ProjectAccessCallback {

    /**
     * Null by default. Subclasses override it to opt into the access check, the ProjectIdEvent and
     * the data-triggered rechecks.
     */
    protected open val projectId: UUID? = null

    /**
     * The JvmName keeps this getter from clashing with the getUserId() function on the JVM. The
     * same applies to currentUserId and getCurrentUserId().
     */
    @get:JvmName("userIdValue")
    protected val userId: Long
    /**
     * These strong references are what keep the presenters alive behind the weak references
     * returned by createPresenter.
     */
    private val presenters = LinkedList<RoleAccessChecker>()
    /**
     * Built on first use and shared by all presenters, so every permission dialog reaches this
     * controller.
     */
    private val dialogForwarder: ProjectDialogForwarder by lazy { ProjectDialogForwarder(this) }

    /**
     * ensureSignedIn runs whether or not a user was found. When it fails or there is no user,
     * userId becomes 0 and the error is only logged, so construction still completes.
     */
    init {
        val user = userRepository.getUser()
        val validSession =
            UserDataSync.ensureSignedIn(userRepository, daosProvider.userDao, daosProvider.deviceUserDao)
        if (validSession && user != null) {
            userId = user.id
        } else {
            userId = 0
            reportError("Couldn't find a logged in user!")
        }
    }

    private fun reportError(reason: String) {
        Lumber.logger.log(reason)
    }

    /**
     * The activity and the forwarder are passed weakly. The presenter stays alive only because it
     * is added to `presenters`.
     */
    protected fun createPresenter(projectId: UUID): WeakReference<RoleAccessChecker> {
        val presenter = PermissionDialogPresenter(
            projectId, appComponent, WeakReference(activity), WeakReference(dialogForwarder)
        )
        this.presenters.add(presenter)
        return WeakReference<RoleAccessChecker>(presenter)
    }

    /**
     * A null projectId gets the shared DisabledRoleChecker, and no presenter is stored. Each call
     * with a projectId adds a new presenter, so three calls for the same project leave three in
     * the list.
     */
    protected fun createView(projectId: UUID?): SingleRequestRunner {
        var roleChecker = if (projectId == null) {
            WeakReference<RoleAccessChecker>(DisabledRoleChecker)
        } else {
            createPresenter(projectId)
        }

        return RxSingleRunner(projectStore, navigator2, roleChecker)
    }

    // The other names controllers call createView(projectId) by.
    protected fun requestRunner(projectId: UUID?) = createView(projectId)
    protected fun getRequestRunner(projectId: UUID?) = createView(projectId)
    protected fun getSingleRequestRunner(projectId: UUID?) = createView(projectId)
    protected fun createSingleRequestRunner(projectId: UUID?) = createView(projectId)
    protected fun getRecordSubscriber(projectId: UUID?) = createView(projectId)
    protected fun getSubscriber(projectId: UUID?) = createView(projectId)
    protected fun queryRunner(projectId: UUID?) = createView(projectId)
    protected fun getTaskRunner(projectId: UUID?) = createView(projectId)
    protected fun rxRunner(projectId: UUID?) = createView(projectId)
    protected fun getUiSubscriber(projectId: UUID?) = createView(projectId)
    protected fun createUiSubscriber(projectId: UUID?) = createView(projectId)
    protected fun getSubscriberForUi(projectId: UUID?) = createView(projectId)

    fun getProjectIdValue() = projectId

    /** True makes a controller leave out its project and plan event subscriptions. */
    protected open fun skipSubscriptions() = false

    /**
     * This and the accessors below all return the value fixed in init, which is 0 when no
     * signed-in user was found.
     */
    protected fun getUserId() = userId

    @get:JvmName("currentUserIdValue")
    protected val currentUserId
        get() = userId

    protected fun currentUserId() = userId

    protected fun getCurrentUserId() = userId

    protected fun myUserId() = userId

    protected fun userId() = userId

    /**
     * Does nothing while no activity is attached. With no pending entity type, the generic
     * invalid-content dialog is shown; otherwise the downloading texts of that type are used.
     * Either way, dismissing the dialog pops this controller.
     */
    protected fun showInvalidContentDialog() {
        activity?.let { activity ->
            val type = appComponent.pdfExporter.pendingEntityType
            val dialog = when (type) {
                null -> SimpleDialogs.createSimpleDialog(activity,
                    titleRes = R.string.fw_invalid_content_dialog_title,
                    contentRes = R.string.fw_invalid_content_dialog_desc,
                    onGone = { router.popController(this) })

                else -> SimpleDialogs.createSimpleDialog(activity,
                    title = getString(type.downloadingStringRes),
                    content = getString(type.stillDownloadingStringRes),
                    onGone = { router.popController(this) })
            }
            attachDialog(dialog)
        }
    }

    protected fun resetProjectSession() {
        // SyncRetry is posted before all pending prefs work is cancelled.
        dispatcher.post(SyncRetry)
        prefs.cancelAll()
    }

    /**
     * Returns after logging when there is no user, so nothing is cancelled or queued. Otherwise
     * cancelAll runs first, so the project sync is queued afterwards at default priority.
     */
    protected fun loadProject(projectId: UUID) {
        if (userRepository.getUser() == null) {
            reportError("Couldn't find a logged in user!")
            return
        }
        prefs.cancelAll()
        prefs.syncProject(projectId, Priority.DEFAULT_PRIORITY)
    }

    // The other names controllers call loadProject(projectId) by (a pull to refresh syncs the project).
    protected fun loadData(projectId: UUID) = loadProject(projectId)
    protected fun syncProject(projectId: UUID) = loadProject(projectId)
    protected fun refreshProject(projectId: UUID) = loadProject(projectId)
    protected fun requestSync(projectId: UUID) = loadProject(projectId)
    protected fun requestRefresh(projectId: UUID) = loadProject(projectId)
    protected fun requestProjectSync(projectId: UUID) = loadProject(projectId)
    protected fun refreshTasks(projectId: UUID) = loadProject(projectId)
    protected fun reloadPlans(projectId: UUID) = loadProject(projectId)
    protected fun reloadRfi(projectId: UUID) = loadProject(projectId)
    protected fun reloadAttachments(projectId: UUID) = loadProject(projectId)
    protected fun reload(projectId: UUID) = loadProject(projectId)
    protected fun loadProjectData(projectId: UUID) = loadProject(projectId)
    protected fun updateProjectId(projectId: UUID) = loadProject(projectId)

    /**
     * The result comes back through onProjectAccessResult, using a weak reference to this
     * controller.
     */
    private fun syncProjectAccess(projectId: UUID) {
        ProjectAccessChecker.checkProjectAccess(
            userId,
            projectId,
            daosProvider,
            projectStore,
            WeakReference(this)
        )
    }

    /**
     * Final, so subclasses cannot change it. Losing access or running into an unsupported project
     * is only logged here.
     */
    final override fun onProjectAccessResult(projectAccess: ProjectAccessChecker.ProjectAccess) {
        if (!projectAccess.userHasAccess || !projectAccess.appSupportsProject) {
            reportError(getString(R.string.fw_user_lost_access_to_the_project))
        }
    }

    /**
     * The subscriber is added on every attach. The cache lookup is skipped when this controller is
     * a CachePreferencesController. The events are posted after the lookup has been scheduled, but
     * the lookup may finish later.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        addCallbackListener(ProjectEventSubscriber())

        if (!CachePreferencesController::class.java.isInstance(this)) {
            Single
                .create(CacheLookupOnSubscribe(appComponent.cacheManager))
                .subscribeOn(projectStore.ioScheduler())
                .observeOn(projectStore.mainThreadScheduler())
                .subscribe(HomeRedirectSubscriber(WeakReference(this)))
        }

        dispatcher.post(DefaultEvent())

        projectId?.let {
            syncProjectAccess(it)
            dispatcher.post(ProjectIdEvent(it))
        }
    }

    private inner class ProjectEventSubscriber {
        @Subscribe
        fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
            val projectId = projectId
            // The set of tables is fetched again on every data event; access is rechecked only if
            // a changed table is in it.
            val projectRelatedTables =
                ProjectAccessChecker.getTablesInvolvedInProjectAccessibility(daosProvider)
            if (projectId != null && newDataTrigger.anyTableMatches(projectRelatedTables)) {
                syncProjectAccess(projectId)
            }
        }

        @Subscribe
        fun onEvent(event: ApiVersionError) {
            // When both ids are null the check still passes: nothing is cleared, and only the log
            // entry is written.
            if (event.projectId == projectId && event.isMinApiVersionError) {
                event.projectId?.let(appComponent.downloadState::clearProject)
                reportError("API call precondition failed for project")
            }
        }
    }

    /**
     * Emits the cache availability once. Through subscribeOn in onAttach, it runs on the IO
     * scheduler.
     */
    private class CacheLookupOnSubscribe(private val cacheManager: LocatedCache) :
        Single.OnSubscribe<Boolean> {

        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            subscriber.onSuccess(cacheManager.isAvailable)
        }
    }

    /**
     * Holds the controller weakly, so a pending lookup does not keep it alive.
     */
    private class HomeRedirectSubscriber(private val controllerRef: WeakReference<Controller>) :
        LogOnErrorSingleSubscriber<Any>() {

        override fun onSuccess(aBoolean: Any) {
            // The value comes from CacheLookupOnSubscribe, so the cast to Boolean holds for this
            // chain.
            redirectToHomeIfSignedOut(aBoolean as Boolean)
        }

        /**
         * Returns early when the cache is available, the controller is gone or detached, or no
         * activity is attached. Otherwise it starts HomeActivity with an unauthenticated back
         * stack.
         */
        fun redirectToHomeIfSignedOut(isPresent: Boolean) {
            if (isPresent) {
                return
            }

            val controller = controllerRef.get()
            if (controller == null || !controller.isAttached) {
                return
            }

            controller.activity?.let { activity ->
                activity.startActivity(HomeActivity.createIntent(activity,
                    UnauthenticatedStackBuilder2()))
            }
        }
    }
}
