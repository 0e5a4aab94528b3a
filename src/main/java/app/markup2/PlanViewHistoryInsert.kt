/*
 * Records that a floor plan was viewed in a project as an Rx Single; on call it stores an entry
 * stamped with the current time and then trims that project's history.
 */
package app.markup2

import net.cydalio.db.Database
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.models.PlanViewHistory
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

class PlanViewHistoryInsert(private val projectId: java.util.UUID, private val floorplanId: java.util.UUID, private val database: Database, private val planViewHistoryDao: PlanViewHistoryDao)
    : Single.OnSubscribe<Unit> {
    override fun call(t: SingleSubscriber<in Unit>) {
        // Running insert and trim in one transaction lets the trim count the new entry and keeps
        // both writes together.
        database.executeInTransaction {
            val singleTime = DateTime.now()
            val viewHistory = PlanViewHistory(projectId, floorplanId, singleTime)
            planViewHistoryDao.insertOrReplace(viewHistory)
            // limit history size per project
            planViewHistoryDao.trimHistoryFor(projectId)
        }
    }
}
