/*
 * Records a plan search query for a project as an Rx Single; on call it stores the entry stamped
 * with the current time and then trims that project's stored searches.
 */
package app.markup2

import net.cydalio.db.Database
import net.cydalio.db.daos.PlanSearchHistoryDao
import org.joda.time.DateTime

class PlanSearchHistoryInsert(private val projectId: java.util.UUID, private val searchQuery: String,
                              private val database: Database,
                              private val planSearchHistoryDao: PlanSearchHistoryDao)
    : rx.Single.OnSubscribe<Unit> {
    override fun call(t: rx.SingleSubscriber<in Unit>) {
        // Insert and trim run in one transaction, so the trim sees the new row and both writes
        // apply together.
        database.executeInTransaction {
            val singleTime = DateTime.now()
            val searchHistory = net.cydalio.models.PlanSearchHistory(projectId, searchQuery, singleTime)
            planSearchHistoryDao.insertOrReplace(searchHistory)
            planSearchHistoryDao.trimPlanSearchHistoryFor(projectId)
        }
    }
}
