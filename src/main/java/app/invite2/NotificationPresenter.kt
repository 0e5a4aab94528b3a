/*
 * Manages a user's notifications by handing curation work to a RecordSubscriber, announcing a
 * project's sync state through the component's dialog factory, and passing events on to a
 * caller-supplied callback. The callback and refresh listener are held only as weak references, so
 * each use looks them up and quietly does nothing once they are gone.
 */
package app.invite2

import app.cydalio.view.ProjectSyncState
import app.ui.callbacks.RefreshListener
import forms.UserNotificationCurator
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.UserNotification
import rx.functions.Action1
import java.lang.ref.WeakReference
import java.util.UUID

class NotificationPresenter (private val userId: Long,
                             private val component: AppComponent,
                             private val subscriber: RecordSubscriber,
                             private val callbackRef: WeakReference<NotificationCallback>) {

    //===== Public Interface ==========================================================================

    fun subscribeToNotifications(listenerWr: WeakReference<RefreshListener>) {
        // ListenerNotifier receives the job's Boolean result, ignores its value and only asks the
        // listener, if still reachable, to refresh.
        subscriber.subscribeSingle(ListenerNotifier(listenerWr)) { UserNotificationCurator.saveAllNotifications(userId, curation, daos.userNotificationDao) }
    }

    fun deleteNotification(userNotification: UserNotification) {
        // This uses executeSingle with no listener attached, so no refresh is triggered
        // afterwards.
        subscriber.executeSingle { UserNotificationCurator.saveNotification(userId, curation, userNotification) }
    }

    fun openProject(projectId: UUID) {
        // The sync change is posted before the callback is told, so onProjectOpen always follows
        // the request.
        component.dialogFactory.notifySyncChange(
                syncInfoChange = ProjectSyncState(projectId, true),
                onCompletion = SyncChangeListener.CompletionOptions.forMainThread(true))

        callbackRef.get()?.let { it.onProjectOpen() }
    }

    fun forwardNotification(userNotificationData: UserNotification.Data?) {
        callbackRef.get()?.let { it.onNotification(userNotificationData) }
    }

    //===== Private Implementation ====================================================================

    private val curation: UiChangeAgent
        get() = component.curationStore

    /**
     * These getters are read from the component on every access instead of being stored.
     */
    private val daos: DaosProvider
        get() = component.daos

    //===== Inner Classes =============================================================================

    private class ListenerNotifier(private val listenerRef: WeakReference<RefreshListener>) : Action1<Boolean> {
        /**
         * The value may be null and is never read.
         */
        override fun call(t: Boolean?) {
            listenerRef.get()?.refresh()
        }

    }

    //===== Interfaces ================================================================================

    interface NotificationCallback {
        fun onProjectOpen()
        fun onNotification(userNotificationData: UserNotification.Data?)
    }
}
