/*
 * Declares a factory that builds the curation-layer ProjectCreator from a project creation result,
 * the database, three project DAOs, an event bus and two analytics trackers.
 */
package app.sync

import app.events.EventBus
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.models.lib.ProjectCreationResult
import net.cydalio.db.Database
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SyncableProjectDao

interface ProjectCreator {
    /**
     * The return type is fully qualified because it shares its simple name with this interface.
     */
    fun create(
        result: ProjectCreationResult,
        database: Database,
        projectDao: ProjectDao,
        syncableProjectDao: SyncableProjectDao,
        projectUserDao: ProjectUserDao,
        eventbus: EventBus,
        analytics: AnalyticsTracker,
        firebaseAnalytics: AnalyticsTracker2
    ) : net.cydalio.app.db.curation.ProjectCreator
}
