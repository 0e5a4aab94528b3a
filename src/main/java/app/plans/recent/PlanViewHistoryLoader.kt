/*
 * Wraps the PlanViewHistoryInsert step for a project and floorplan as an RxJava Single.
 */
package app.plans.recent

import app.markup2.PlanViewHistoryInsert
import net.cydalio.db.Database
import net.cydalio.db.daos.PlanViewHistoryDao
import rx.Single
import java.util.UUID

object PlanViewHistoryLoader {

    fun loadHistory(projectId: UUID,
                    floorplanId: UUID,
                    database: Database,
                    planViewHistoryDao: PlanViewHistoryDao): Single<Unit> {
        // Single.create defers the work until subscription, so nothing runs unless the caller
        // subscribes, and each subscription runs it again.
        return Single.create(PlanViewHistoryInsert(projectId, floorplanId, database, planViewHistoryDao))
    }
}
