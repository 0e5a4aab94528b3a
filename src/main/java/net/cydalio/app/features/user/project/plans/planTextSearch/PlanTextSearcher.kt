/*
 * Runs text searches over the floorplans of one loaded project on a background dispatcher and
 * hands the outcome to a weakly held callback on the main dispatcher. loadProject must run first:
 * it caches the project's sheets and each sheet's floorplan, and search snapshots those caches
 * before it launches. Each new search cancels any previous job still running. The database query
 * and the matching share one timeout, which becomes a TIMEOUT failure.
 */
package net.cydalio.app.features.user.project.plans.planTextSearch

import app.coroutines.LoggingExceptionHandler
import app.search.FloorplanSearchResult
import app.search.FloorplanTextSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.cydalio.app.core.AppComponent
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Floorplan
import net.cydalio.models.Sheet
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Helper class for searching text that's on floorplans.
 */
class PlanTextSearcher(private val appComponent: AppComponent) {
    private var projectId: UUID? = null

    private var sheetsById: Map<UUID, Sheet> = HashMap()
    /**
     * Keyed by sheet id, not floorplan id; a sheet whose floorplanId matches no loaded floorplan
     * has no entry.
     */
    private val floorplansBySheetId = HashMap<UUID, Floorplan>()

    private var job: Job? = null

    private val daos get() = appComponent.daos
    private val floorplanDao: FloorplanDao get() = daos.floorplanDao
    private val planTextDao: PlanTextDao get() = daos.planTextDao
    private val sheetDao: SheetDao get() = daos.sheetDao
    private val dispatchers get() = appComponent.clock

    /**
     * search for query, calling callback when result is complete (or error).
     */
    fun search(query: String, sheetId: UUID?, callbackWr: WeakReference<Callback>, timeoutMillis: Long = 2000, userSubmitted: Boolean = true) {
        job?.cancel()

        val coroutineExceptionHandler = LoggingExceptionHandler()
        // Snapshot before launching so a later loadProject cannot change the data a running search
        // reads; the floorplan map is copied because loadProject mutates it in place, while
        // sheetsById is only ever replaced.
        val searchProjectId = projectId
        val searchSheetsById = sheetsById
        val searchFloorplansBySheetId = HashMap(floorplansBySheetId)

        job = CoroutineScope(dispatchers.defaultDispatcher() + coroutineExceptionHandler).launch {
            // an IllegalStateException from the search or from the callback is reported as an UNKNOWN failure
            try {
                // A null result from the timeout becomes Fail(TIMEOUT); with the default 2000 ms,
                // a query taking 2500 ms reports TIMEOUT.
                val result = withTimeoutOrNull(timeoutMillis) {
                    // Raised when search runs before loadProject, and caught below as an UNKNOWN
                    // failure.
                    val safeProjectId: UUID = searchProjectId ?: throw IllegalStateException("projectId is unexpectedly null")

                    val start = System.currentTimeMillis()
                    val planTexts = planTextDao.queryForPlanTextContaining(query, safeProjectId, sheetId, dispatchers.unconfined())
                    Lumber.log("PTS dbtime ${System.currentTimeMillis() - start}")

                    val searchResults4 = FloorplanTextSearch.searchFloorplans(searchSheetsById, searchFloorplansBySheetId, planTexts, query)
                    Result.Success(searchResults4, userSubmitted)
                } ?: Result.Fail(Result.Fail.Reason.TIMEOUT)

                withContext(dispatchers.main()) {
                    // If the callback has been garbage collected, the result is dropped.
                    callbackWr.get()?.onResult(result)
                }
            } catch (e: IllegalStateException) {
                Lumber.d(e)
                withContext(dispatchers.main()) {
                    callbackWr.get()?.onResult(Result.Fail(Result.Fail.Reason.UNKNOWN))
                }
            }
        }
    }

    interface Callback {
        fun onResult(result: Result)
    }

    sealed class Result {
        data class Success(val floorplanResults: List<FloorplanSearchResult>, val userSubmitted: Boolean) : Result()
        data class Fail(val reason: Reason) : Result() {
            enum class Reason { TIMEOUT, UNKNOWN }
        }
    }

    fun loadProject(projectId: UUID) {
        // Reloading the same project keeps the cached maps, so sheets or floorplans changed since
        // then are not picked up.
        if (this.projectId == projectId) {
            return
        }
        this.projectId = projectId

        sheetsById = sheetDao.findSheetsInProject(projectId)

        val allFloorplans = floorplanDao.findFloorplansInProject(projectId)

        // Cleared before refilling so floorplans from the previous project do not remain.
        floorplansBySheetId.clear()

        sheetsById.values.forEach { sheet ->
            allFloorplans[sheet.floorplanId]?.let { floorplansBySheetId[sheet.id] = it }
        }
    }
}
