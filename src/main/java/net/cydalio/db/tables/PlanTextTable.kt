/*
 * Keeps plan texts in two databases, a main one and a PTS one. Every contract operation, and the
 * row count and table name, goes through ptsTable, which reads and writes only the PTS database.
 * Only getTotalRowCountFromOldTable, deleteByProjectId, deleteBySheetIds and fullTextSearch use
 * the main database. The delete and search methods query both databases and merge the search
 * results.
 */
package net.cydalio.db.tables

import app.coroutines.awaitOrLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import net.cydalio.db.local.PlanTextQueries
import net.cydalio.db.tables.dbModelMappers.PTSPlanTextDbModelMapper
import net.cydalio.db.tables.dbModelMappers.PlanTextDbModelMapper
import net.cydalio.models.PlanText
import planText.PlanTextQueries2
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class PlanTextTable(
    private val queriesFromMainDB: PlanTextQueries,
    private val queriesFromPtsDB: PlanTextQueries2
): PlanTextTableContract {

    /**
     * Built on the same queriesFromPtsDB as the direct PTS calls below, so both reach the same
     * database.
     */
    private val ptsTable = PTSPlanTextTable(queriesFromPtsDB)

    /**
     * None of these delegated writes or reads touch rows still held in the main database.
     */
    override fun delete(models: List<PlanText>) = ptsTable.delete(models)

    override fun delete(model: PlanText) = ptsTable.delete(model)

    override fun deleteAll() = ptsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = ptsTable.deleteById(ids)

    override fun deleteById(id: UUID) = ptsTable.deleteById(id)

    override fun findById(id: UUID): PlanText? = ptsTable.findById(id)

    override fun insert(model: PlanText) = ptsTable.insert(model)

    override fun insert(models: List<PlanText>) = ptsTable.insert(models)

    override fun insertOrReplace(model: PlanText) = ptsTable.insertOrReplace(model)

    override fun insertOrReplace(models: List<PlanText>) = ptsTable.insertOrReplace(models)

    override fun update(model: PlanText) = ptsTable.update(model)

    override fun update(models: List<PlanText>) = ptsTable.update(models)

    override fun getTableName(): TableName = ptsTable.tableName


    override fun getTotalRowCount(): Long {
        return ptsTable.totalRowCount
    }

    /**
     * Counts only main-database rows, while getTotalRowCount counts PTS rows.
     */
    fun getTotalRowCountFromOldTable(): Long {
        return queriesFromMainDB.countEntries().executeAsOne()
    }

    /**
     * The two deletes run one after the other; if the main-database delete throws, the PTS delete
     * is not reached.
     */
    fun deleteByProjectId(projectId: UUID) {
        queriesFromMainDB.deleteByProjectId(projectId)
        queriesFromPtsDB.deleteByProjectId(projectId)
    }

    suspend fun deleteBySheetIds(sheetIds: List<UUID>, coroutineContext: CoroutineContext) {
        withContext(coroutineContext) {
            // supervisorScope keeps a failure in one delete from cancelling the other; both
            // results go through awaitOrLog.
            supervisorScope {
                val mainQueryDeferred = async { queriesFromMainDB.deleteBySheetIds(sheetIds) }
                val ptsQueryReferred = async { queriesFromPtsDB.deleteBySheetIds(sheetIds) }
                mainQueryDeferred.awaitOrLog()
                ptsQueryReferred.awaitOrLog()
            }
        }
    }

    suspend fun fullTextSearch(query: String, projectId: UUID, sheetId: UUID, coroutineDispatcher: CoroutineDispatcher): List<PlanText> {
        return withContext(coroutineDispatcher) {
            coroutineScope {
                // Both tables are searched with a quoted prefix match and the results merged
                val match = "\"${query.replace("\"", "\"\"")}*\""
                // The match for input ab"c is "ab""c*": inner quotes are doubled and a star is
                // added. Rows are filtered by projectId only after the query returns.
                val resultFromMainDbTable = async {
                    PlanTextDbModelMapper
                        .mapToModels(
                            queriesFromMainDB.selectForQuery(match, sheetId).executeAsList().filter { it.project_id == projectId }
                        )
                }
                // Inside coroutineScope a failure in either search cancels the other and is
                // rethrown. Main-database results come first, and distinct drops later models that
                // compare equal.
                val resultFromPtsDbTable = async {
                    PTSPlanTextDbModelMapper.mapToModels(
                        queriesFromPtsDB.selectForQuery(match, sheetId).executeAsList().filter { it.projectId == projectId }
                    )
                }
                (resultFromMainDbTable.await() + resultFromPtsDbTable.await()).distinct()
            }
        }
    }

}
