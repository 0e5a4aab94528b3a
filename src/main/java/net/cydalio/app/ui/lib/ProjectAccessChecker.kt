/*
 * Checks, off the main thread, whether a user can access a project and whether the app supports
 * it, then delivers both answers together. checkProjectAccess wraps ProjectAccessOnSubscribe in a
 * Single, which runs two project DAO queries in turn, and hands the combined ProjectAccess to
 * WeakCallbackSubscriber. The returned Subscription lets the caller cancel delivery.
 */
package net.cydalio.app.ui.lib

import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber

object ProjectAccessChecker {

    fun getTablesInvolvedInProjectAccessibility(daosProvider: DaosProvider): List<TableName> {
        return daosProvider.projectDao.getTablesInvolvedInProjectAccessibilityByUserValidationQuery()
    }

    /**
     * The two flags are computed independently, so a project can be accessible yet unsupported, or
     * the reverse.
     */
    data class ProjectAccess(val userHasAccess: Boolean, val appSupportsProject: Boolean)

    private class ProjectAccessOnSubscribe(private val userId: Long, private val projectId: UUID, private val daosProvider: DaosProvider) :
            Single.OnSubscribe<ProjectAccess> {
        override fun call(t: SingleSubscriber<in ProjectAccess>) {
            // Checking whether the project is accessible by the user
            val userHasProjectAccess = daosProvider.projectDao.isProjectAccessibleByUser(projectId, userId)

            // Checking whether the app supports the project
            val appSupportsProject = daosProvider.projectDao.isProjectSupportedByApp(projectId, "2025-04-07")

            // Both queries have already run by this point, so unsubscribing early only suppresses
            // delivery; it does not skip the database work.
            if (!t.isUnsubscribed) {
                t.onSuccess(ProjectAccess(userHasAccess = userHasProjectAccess, appSupportsProject = appSupportsProject))
            }
        }
    }

    /**
     * Only onSuccess is overridden, so errors never reach the callback. If the callback has been
     * garbage-collected, the result is dropped silently.
     */
    private class WeakCallbackSubscriber(private val callbackRef: WeakReference<ProjectAccessCallback>) : LogOnErrorSingleSubscriber<ProjectAccess>() {
        override fun onSuccess(t: ProjectAccess) {
            callbackRef.get()?.onProjectAccessResult(t)
        }
    }

    fun checkProjectAccess(
            userId: Long,
            projectId: UUID,
            daosProvider: DaosProvider,
            fwSchedulers: RxSchedulers,
            weakCallback: WeakReference<ProjectAccessCallback>): Subscription {
        // subscribeOn moves the blocking DAO calls onto the database scheduler, and observeOn
        // moves onSuccess to the main thread.
        return Single.create(ProjectAccessOnSubscribe(userId, projectId, daosProvider))
                .subscribeOn(fwSchedulers.dbScheduler())
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(WeakCallbackSubscriber(weakCallback))
    }

    /**
     * Invoked on the main thread, because checkProjectAccess delivers through mainThreadScheduler.
     */
    interface ProjectAccessCallback {

        fun onProjectAccessResult(projectAccess: ProjectAccess)
    }
}
