/*
 * Wraps the saving of user notifications in rx Singles. Each public method returns a Single.create
 * whose body calls a private worker, so the UiChangeAgent is called only when the Single is
 * subscribed, and again on each later subscription. The workers turn notifications into
 * NotificationSync.Notification2 changes stamped with the user id and the current time, apply
 * them, and then emit true if the subscriber is still subscribed.
 */
package forms

import app.rx.SubscriptionUtils
import events.NotificationSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.models.UserNotification
import rx.Single
import rx.SingleSubscriber

object UserNotificationCurator {
    private fun saveAllNotificationsNow(
        userNotificationDao: UserNotificationDao,
        curatorForUi: UiChangeAgent,
        userId: Long,
        subscriber: SingleSubscriber<in Boolean>
    ) {
        // Reads every active notification at once; inactive ones are not included.
        val notifications = userNotificationDao.findAllActiveUserNotifications()

        // With no active notifications, applyUiChanges is not called at all, but the Single still
        // emits true.
        if (!notifications.isEmpty()) {
            // One timestamp is shared by every change in the batch. For example, three
            // notifications produce three Notification2 changes with the same millis.
            val currentTimeMillis = System.currentTimeMillis()
            curatorForUi.applyUiChanges(notifications.map { notification ->
                NotificationSync.Notification2(notification, userId, currentTimeMillis)
            })
        }

        // The subscriber may have unsubscribed while the changes were being applied. In that case
        // no success is delivered, though the changes have already been applied.
        if (SubscriptionUtils.isSubscribed(subscriber)) { subscriber.onSuccess(true) }
    }

    fun saveAllNotifications(
        userId: Long,
        curatorForUi: UiChangeAgent,
        userNotificationDao: UserNotificationDao
    ): Single<Boolean> {
        // The time and the set of active notifications are read when the Single runs, not when
        // this method is called.
        return Single.create { subscriber ->
            saveAllNotificationsNow(userNotificationDao, curatorForUi, userId, subscriber)
        }
    }

    private fun saveNotificationNow(
        curatorForUi: UiChangeAgent,
        userNotification: UserNotification,
        userId: Long,
        subscriber: SingleSubscriber<in Boolean>
    ) {
        // A single change goes through applyUiChange rather than the list form used for the batch.
        curatorForUi.applyUiChange(
            NotificationSync.Notification2(userNotification, userId, System.currentTimeMillis())
        )

        // As in the batch worker, success is sent only to a subscriber that is still subscribed.
        if (SubscriptionUtils.isSubscribed(subscriber)) { subscriber.onSuccess(true) }
    }

    fun saveNotification(
        userId: Long,
        curatorForUi: UiChangeAgent,
        userNotification: UserNotification
    ): Single<Boolean> {
        // The timestamp is taken at subscription time, so a Single subscribed later records a
        // later time.
        return Single.create { subscriber ->
            saveNotificationNow(curatorForUi, userNotification, userId, subscriber)
        }
    }
}
