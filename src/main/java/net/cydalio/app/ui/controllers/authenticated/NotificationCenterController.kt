/*
 * Shows the signed-in user's notification list and routes a tapped notification to the matching
 * project, form or task screen. createUi first builds a view delegate that holds the refresh
 * manager, the toolbar actions and a NotificationPresenter. It then builds a
 * NotificationCenterPresenter fed by a notifications loader and a syncable-projects loader, and
 * attaches it before returning the Compose UI. Once the UI is attached, sync of the user
 * notifications table is observed through notificationsObserver, whose loading flag also drives
 * the pull-to-refresh indicator. Taps and other presenter events arrive through the two callback
 * interfaces and are forwarded to the host when one is present.
 */
package net.cydalio.app.ui.controllers.authenticated

import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.invite2.NotificationPresenter
import app.data.loaders.SyncableProjectsLoader
import app.data.loaders.UserNotificationsLoader
import net.cydalio.app.R
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.db.tables.TableName
import net.cydalio.models.UserNotification
import app.notifications.compose.NotificationCenterPresenter
import app.notifications.compose.NotificationCenterViewDelegate
import app.notifications.compose.NotificationsComposeUi
import app.notifications.compose.NotificationsPresenter
import java.lang.ref.WeakReference
import java.util.UUID

class NotificationCenterController :
    UiController<NotificationCenterController.NotificationCenterHost, NotificationsComposeUi>(NotificationCenterHost::class), NotificationPresenter.NotificationCallback,
    NotificationCenterPresenter.NotificationCenterPresenterListener {

    /**
     * Implemented by the hosting screen. Each navigation call below is skipped when host() returns
     * null.
     */
    interface NotificationCenterHost {
        fun getFragmentHost(): ToolbarActions?
        fun onMarkAllRead()
        fun openTask(taskId: UUID, projectId: UUID)
        fun openProject(projectId: UUID, projectName: String)
        fun openForm(
            formId: UUID,
            formName: String, formSequenceNumber: Long?, formTemplateName: String,
            includeInviteUserOption: Boolean,
            projectId: UUID,
            isFormCreation: Boolean,
            isFillableForm: Boolean,
        )
    }

    /**
     * Queues one default-priority sync for each known region of the last device user. When there
     * is no device user, nothing is queued.
     */
    private fun syncTargetBackends() {
        val deviceUser = userSession().getLastDeviceUser()
        if (deviceUser != null) {
            val knownRegions = TargetBackend.knownRegionsForDeviceUser(deviceUser)
            for (targetBackend in knownRegions) {
                appComponent.authStore.enqueueSync(Priority.DEFAULT_PRIORITY, targetBackend)
            }
        }
    }

    /**
     * Watches only the user notifications table, not a single project.
     */
    private val notificationsObserver = SyncViewModel(listOf(TableName.USER_NOTIFICATIONS))

    private fun observeNotifications() {
        this.observeSync(this.notificationsObserver)
    }

    private fun createViewDelegate(): NotificationCenterViewDelegate {
        // A refresh sets loading first, so the indicator shows at once, and then starts the region
        // syncs.
        val recordSubscriber = SwipeRefreshManager(notificationsObserver.isLoading, {
            this.notificationsObserver.setLoading(true)
            this.syncTargetBackends()
        })
        // Falls back to NoOpToolbarCallbacks when there is no host or the host has no fragment
        // host, so the delegate always gets non-null toolbar actions.
        val fragmentHost = (this.host()?.getFragmentHost()) ?: NoOpToolbarCallbacks
        // Passes null as the project to requestRunner and holds this controller only through a
        // WeakReference.
        val emittedTempIds = NotificationPresenter(this.currentUserId(), this.appComponent(), this.requestRunner(null), WeakReference(this))
        return NotificationsPresenter(recordSubscriber, fragmentHost, emittedTempIds)
    }

    private fun createPresenter(viewDelegate: NotificationCenterViewDelegate): NotificationCenterPresenter {
        val timeMidnightFormatter = this.appComponent().dateTimeFormatters().dateFormatter
        val timeOnlyTimeZoneFormatter = this.appComponent().dateTimeFormatters().timeFormatter
        val presenterKeyDeps = this.appComponent().presenterKeyDeps()
        val presenter = NotificationCenterPresenter(viewDelegate, timeMidnightFormatter, timeOnlyTimeZoneFormatter, presenterKeyDeps, this)
        // Both loaders query on the database scheduler, deliver on the main thread and hold the
        // presenter weakly.
        val loader = UserNotificationsLoader(this.daosProvider().getUserNotificationDao(), QueryListenerFactory.createDbScheduler(this.appComponent().queryExecutor()), this.schedulers().mainThread(), this.eventBus(), WeakReference(presenter))
        presenter.addListener(loader)

        val loader2 = SyncableProjectsLoader(this.daosProvider().getSyncableProjectDao(), QueryListenerFactory.createDbScheduler(this.appComponent().queryExecutor()), this.schedulers().mainThread(), this.eventBus(), WeakReference(presenter))
        presenter.addListener(loader2)

        return presenter
    }

    override fun onUiAttached(uiComponent: NotificationsComposeUi) {
        this.observeNotifications()
    }

    /**
     * The presenter is attached before the UI is returned, so it is already in place when
     * onUiAttached starts observing.
     */
    override fun createUi(): NotificationsComposeUi {
        val viewDelegate = this.createViewDelegate()
        val presenter = this.createPresenter(viewDelegate)
        attachPresenter(presenter)
        return NotificationsComposeUi(viewDelegate)
    }

    override val controllerName: String
        get() = "NotificationCenterController"

    /**
     * The target depends on the data subtype. Floorplan and Simple open the project, using an
     * empty name when none is given. Form and FormDueDate open the form with the invite option on,
     * as an existing form, and as fillable exactly when it is a PDF form. Task opens the task.
     * Null or any other subtype does nothing.
     */
    override fun onNotification(userNotificationData: UserNotification.Data?) {
        if (userNotificationData is UserNotification.Data.Floorplan || userNotificationData is UserNotification.Data.Simple) {
            val hostFragment = this.host()
            if (hostFragment != null) {
                val projectId = userNotificationData.projectId
                val projectName = userNotificationData.projectName
                hostFragment.openProject(projectId, projectName ?: "")
            }
        } else if (userNotificationData is UserNotification.Data.Form) {
            val hostFragment = this.host()
            if (hostFragment != null) {
                val formId = userNotificationData.form.id
                val formName = userNotificationData.form.name
                val formSeq = userNotificationData.form.sequenceNumber
                val formTemplateName = userNotificationData.formTemplateName
                hostFragment.openForm(formId, formName, formSeq, formTemplateName ?: "", true, userNotificationData.projectId, false, userNotificationData.form.isPDFForm)
            }
        } else if (userNotificationData is UserNotification.Data.FormDueDate) {
            val hostFragment = this.host()
            if (hostFragment != null) {
                val formId = userNotificationData.form.id
                val formName = userNotificationData.form.name
                val formSeq = userNotificationData.form.sequenceNumber
                val formTemplateName = userNotificationData.formTemplateName
                hostFragment.openForm(formId, formName, formSeq, formTemplateName ?: "", true, userNotificationData.projectId, false, userNotificationData.form.isPDFForm)
            }
        } else if (userNotificationData is UserNotification.Data.Task) {
            val hostFragment = this.host()
            hostFragment?.openTask(userNotificationData.task.id, userNotificationData.projectId)
        }
    }

    /**
     * Each label getter returns one fixed string resource, and the getters take no arguments.
     */
    override fun getThirdLabel(): String {
        return this.resourceString(R.string.fw_verified)
    }

    override fun getFourthLabel(): String {
        return this.resourceString(R.string.fw_parenthesized_text_with_space)
    }

    override fun getSecondLabel(): String {
        return this.resourceString(R.string.fw_fixed)
    }

    override fun getFirstLabel(): String {
        return this.resourceString(R.string.fw_task_number)
    }

    override fun getFifthLabel(): String {
        return this.resourceString(R.string.fw_form_template_name_with_sequence_number)
    }

    /**
     * Opening a project from the list is answered by asking the host to mark all notifications
     * read.
     */
    override fun onProjectOpen() {
        val hostFragment = this.host()
        hostFragment?.onMarkAllRead()
    }

    companion object {
        /**
         * Needs no arguments, so no Bundle is built for this controller.
         */
        fun newInstance(): NotificationCenterController {
            return NotificationCenterController()
        }
    }
}
