/*
 * Wraps the insert of one search query for a project in an RxJava Single, so the write is deferred
 * until a caller subscribes.
 */
package app.planhistory

import app.markup2.PlanSearchHistoryInsert
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.PlanSearchHistoryDao
import rx.Single

object PlanSearchHistoryRecorder {

    fun recordSearch(
            projectId: UUID,
            searchQuery: String,
            database: Database,
            planSearchHistoryDao: PlanSearchHistoryDao
    ): Single<Unit> {
        // Nothing touches the database here; the insert work runs each time the returned Single is
        // subscribed.
        return Single.create(PlanSearchHistoryInsert(projectId, searchQuery, database, planSearchHistoryDao))
    }
}
