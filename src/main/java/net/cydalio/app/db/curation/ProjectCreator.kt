/*
 * Acts as an Rx Single source that writes a newly created project's rows locally when creation
 * succeeded, then emits the creation result. Construction goes through the companion factory,
 * which implements app.sync.ProjectCreator. call inserts data only for a Success result and then
 * hands the same creationResult to the subscriber. insertProjectData wraps a database transaction
 * in an event batch and marks the affected tables after the transaction block.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.models.lib.ProjectCreationResult
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.db.Database
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.DeviceUser
import net.cydalio.models.SyncableProject
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import app.rx.SubscriptionUtils
import app.cydalio.view.ProjectTransformer
import app.cydalio.view.ProjectUserTransformer

class ProjectCreator private constructor(
    private val creationResult: ProjectCreationResult,
    private val database: Database,
    private val projectDao: ProjectDao,
    private val syncableProjectDao: SyncableProjectDao,
    private val projectUserDao: ProjectUserDao,
    private val eventBus: EventBus,
    private val analytics: AnalyticsTracker2,
    private val firebaseAnalytics: AnalyticsTracker) : Single.OnSubscribe<ProjectCreationResult> {
    companion object ProjectCreatorFactory : app.sync.ProjectCreator {
        override fun create(result: ProjectCreationResult,
                            database: Database,
                            projectDao: ProjectDao,
                            syncableProjectDao: SyncableProjectDao,
                            projectUserDao: ProjectUserDao,
                            eventbus: EventBus,
                            analytics: AnalyticsTracker,
                            firebaseAnalytics: AnalyticsTracker2): ProjectCreator {
            // The factory's parameter names are paired with the opposite tracker types, so the two
            // trackers cross over here to match the constructor's AnalyticsTracker2 analytics and
            // AnalyticsTracker firebaseAnalytics.
            return ProjectCreator(result, database, projectDao, syncableProjectDao, projectUserDao, eventbus, firebaseAnalytics, analytics)
        }
    }

    /**
     * Any other kind of result skips the inserts and is emitted unchanged. If an insert throws,
     * onSuccess is never reached.
     */
    override fun call(t: SingleSubscriber<in ProjectCreationResult>) {
        if (creationResult is ProjectCreationResult.Success) {
            insertProjectData(creationResult.currentUser, creationResult.pui)
        }
        // Delivery is skipped when the subscriber has already unsubscribed.
        if (SubscriptionUtils.isSubscribed(t)) {
            t.onSuccess(creationResult)
        }
    }

    private fun insertProjectData(currentUser: DeviceUser, pui: ProjectWithUserInfo) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                // The current user's id is converted to Long for the project-user row.
                projectUserDao.insert(ProjectUserTransformer.transform(currentUser.id.toLong(), pui))
                projectDao.insert(ProjectTransformer.transform(pui))
                // Creates the project's sync record stamped with the current time and a null third
                // field.
                syncableProjectDao.insert(SyncableProject(pui.id, DateTime.now(), null))
                analytics.trackProjectSync(pui.id)
                firebaseAnalytics.logCreateProject()
            }
            // These marks come after the transaction block but still inside the batch. Only the
            // project-user mark is scoped to the new project's id.
            asInterface().markTableChanged(projectDao.tableName)
            asInterface().markTableChanged(syncableProjectDao.tableName)
            asInterface().markTableChangedForProject(projectUserDao.tableName, pui.id)
        }
    }
}
