/*
 * Turns loaded user notifications and project data into the adapter rows that the notification
 * center view shows. Notification lists are sorted and filtered on a background executor, and the
 * result comes back on the main thread through an inner subscriber. Project loads fill a set of
 * project ids and a map of status visuals. Both paths store their piece in shared fields and then
 * rebuild the whole list from whatever all three fields hold, so the rows are correct whichever
 * load arrives first. Any error, from either the listener or the sort subscription, clears the
 * view's rows and ends its loading state.
 */
package app.notifications.compose

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.ProjectListener
import app.callbacks.UserNotificationListener
import app.cydalio.view.NotificationFormatter
import app.cydalio.view.UserNotificationItemInfo
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenters.ClassTagProvider
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo
import net.cydalio.models.lib.SyncableProjectWithStatuses
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

class NotificationCenterPresenter(
    view: NotificationCenterView,
    uiDateFormatter: DateTimeFormatter,
    uiTimeFormatter: DateTimeFormatter,
    private val deps: PresenterKeyDeps,
    private val callback: NotificationCenterPresenterListener,
) : BasePresenter<NotificationCenterPresenter.NotificationCenterView>(view), UserNotificationListener, ProjectListener {
    /**
     * Sorting and filtering run on this executor-backed scheduler, and results are observed on the
     * main-thread scheduler.
     */
    private val scheduler: ExecutorScheduler =
        ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)
    /**
     * All three state fields start empty, so a rebuild before either load finishes still works and
     * just yields no rows or unresolved project and status data.
     */
    private var notifications: SortedStore<UserNotification> = emptyStore()
    private var projectIds: Set<UUID> = emptySet()
    private var statusVisualInfos: Map<UUID, StatusVisualInfo> = emptyMap()

    /**
     * The five labels are read from the callback once, at construction, and passed in the order
     * first, fifth, fourth, third, second; the formatter's own parameter order decides which label
     * serves which case.
     */
    private val itemBuilder: NotificationFormatter =
        NotificationFormatter(
            uiTimeFormatter,
            uiDateFormatter,
            callback.getFirstLabel(),
            callback.getFifthLabel(),
            callback.getFourthLabel(),
            callback.getThirdLabel(),
            callback.getSecondLabel(),
        )

    /**
     * Each notification goes through the formatter, and one that yields null is dropped. Capacity
     * is size + 1 to leave room for the delete row. For example, three notifications with one
     * unformattable give two rows plus the delete row.
     */
    private fun rebuildItems() {
        val uiModels =
            notifications
                .mapNotNullTo(ArrayList<AdapterItem<*>>(notifications.size + 1)) { notification ->
                    itemBuilder.create(notification, projectIds, statusVisualInfos)?.let {
                        AdapterItemImpl(notification.id, it, NOTIFICATION_ITEM_INFO)
                    }
                }
        // Trailing "delete" row, only when there is something to delete
        if (notifications.isNotEmpty()) {
            uiModels.add(AdapterItemImpl(DELETE_ITEM_ID_KEY, Unit, DELETE_ITEM_UNIT))
        }
        view.setItems(uiModels)
    }

    /**
     * Each call starts its own subscription, which builds a filtered sorted store from the list
     * using the user-notification equality and operation deciders.
     */
    override fun onNotificationsLoaded(notifications: List<UserNotification>) {
        SortJobRunner
            .subscribeTransformed(
                DeferredCall(
                    notifications,
                    FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.userNotifications, deps.opDecidersProvider.userNotificationDecider()),
                ),
                scheduler,
                deps
                    .schedulers()
                    .mainThread(),
                NotificationsSubscriber(),
            )
    }

    override fun onError(throwable: Throwable) {
        showEmptyState()
    }

    /**
     * Completion and cancel need no action, because rows are only changed on data or error.
     */
    override fun onComplete() {}

    override fun onCancel() {}

    fun onLoadError(throwable: Throwable) {
        showEmptyState()
    }

    /**
     * A status id that appears in several projects keeps the last value put. Both fields are
     * replaced before the rebuild so the formatter sees a consistent set, and the view gets the
     * same map afterwards.
     */
    override fun onProjectsLoaded(syncableProjectsWithStatuses: List<SyncableProjectWithStatuses>) {
        val projectIds: MutableSet<UUID> = HashSet()
        val storeToImmutable: MutableMap<UUID, StatusVisualInfo> = HashMap()
        for (
        s: SyncableProjectWithStatuses in syncableProjectsWithStatuses
        ) {
            projectIds.add(s.syncableProject.projectId)

            for (statusVm: StatusVisualInfo in s.statusVisualInfos) {
                storeToImmutable.put(statusVm.id, statusVm)
            }
        }
        this.projectIds = projectIds
        this.statusVisualInfos = storeToImmutable
        rebuildItems()
        view.setStatusVisualInfos(storeToImmutable)
    }

    /**
     * Only the view is cleared; stored notifications and project data stay, so a later load
     * rebuilds the full list.
     */
    private fun showEmptyState() {
        view.setItems(ArrayList())
        view.finishLoading()
    }

    private inner class NotificationsSubscriber : LogOnErrorSubscriber<SortedStore<UserNotification>>() {
        /**
         * This runs on the main thread, so writing the shared field and rebuilding need no extra
         * synchronization with project loads, which call the rebuild directly.
         */
        override fun onNext(userNotifications: SortedStore<UserNotification>) {
            notifications = userNotifications
            rebuildItems()
        }

        override fun onError(e: Throwable?) {
            // The base class logs the error first, then the view is emptied.
            super.onError(e)
            showEmptyState()
        }
    }

    interface NotificationCenterPresenterListener {
        fun getFirstLabel(): String

        fun getSecondLabel(): String

        fun getThirdLabel(): String

        fun getFourthLabel(): String

        fun getFifthLabel(): String
    }

    interface NotificationCenterView : app.presenter.View2 {
        fun setItems(uiModels: ArrayList<AdapterItem<*>>)

        fun finishLoading()

        fun setStatusVisualInfos(statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>)
    }

    companion object {
        /**
         * The delete row id is built from the class's qualified name and is fixed. Both view types
         * are taken once, when the companion initializes, and are shared by every presenter
         * instance.
         */
        private val DELETE_ITEM_ID_KEY = NotificationCenterPresenter::class.qualifiedName + "#" + "delete_item_id"
        private val DELETE_ITEM_UNIT = ItemInfoImpl<Unit>(ClassTagProvider.nextViewType(), Unit::class.java)
        private val NOTIFICATION_ITEM_INFO =
            ItemInfoImpl<UserNotificationItemInfo>(
                ClassTagProvider.nextViewType(),
                UserNotificationItemInfo::class.java,
            )
    }
}
