package net.cydalio.db.daos

import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import net.cydalio.models.PlanText

/**
 * DAO for text extracted from plan sheets.
 */
interface PlanTextDao : Dao<PlanText, UUID> {
    /**
     * Runs on the dispatcher passed in; results are limited to the given project and sheet.
     */
    suspend fun queryForPlanTextContaining(
        query: String,
        projectId: UUID,
        sheetId: UUID?,
        coroutineDispatcher: CoroutineDispatcher
    ): List<PlanText>

    /**
     * Deletes the plan text stored for the given sheet IDs.
     * See deletePlanTextForProject for removing all plan text of a project.
     */
    suspend fun deletePlanTextBySheetIds(
        sheetIds: List<UUID>,
        coroutineContext: CoroutineContext = Dispatchers.IO
    )

    /**
     * Clears all plan text in a project; deletePlanTextBySheetIds handles removal by sheet.
     */
    fun deletePlanTextForProject(projectId: UUID)

    fun getTotalRowCount(): Long
    /**
     * Counts the rows of the old table, separately from getTotalRowCount.
     */
    fun getTotalRowCountFromOldTable(): Long
}
