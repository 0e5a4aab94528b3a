/*
 * Runs a plan-text search for the currently loaded project off the main thread and hands the
 * outcome to a weakly held callback. loadProject caches the project's sheets by id and its
 * floorplans keyed by sheet id, and search depends on it having been called first, because the
 * query reads that cached state and fails when no project is set. Each search cancels the previous
 * active one, queries the DAO on the io scheduler with a two-second timeout, matches the hits
 * through FloorplanResultMatcher and posts a Success or Fail on the main thread.
 */
package net.cydalio.app.planTextSearch

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.FwSchedulers
import net.cydalio.app.networking.jsonModels.FloorplanResult
import net.cydalio.app.planTextSearch.matcher.FloorplanResultMatcher
import net.cydalio.app.rx.RxSubscriptions
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Floorplan
import net.cydalio.models.Sheet
import rx.Single
import rx.SingleSubscriber
import rx.Subscription

class PlanTextSearcher(private val appComponent: AppComponent) {

    /**
     * Holds the in-flight search so that a newer search can cancel it.
     */
    private var subscription: Subscription? = null

    private var projectId: UUID? = null
    private var sheetsById: Map<UUID, Sheet> = HashMap()
    /**
     * Only sheets whose floorplanId resolves to a floorplan of the project get an entry here.
     */
    private val floorplansBySheetId: MutableMap<UUID, Floorplan> = HashMap()

    interface SearchCallback {
        fun onResult(result: Result)
    }

    fun loadProject(projectId: UUID) {
        // A repeated call with the same id keeps the cached maps, so sheets or floorplans changed
        // since the first load are not reread.
        if (this.projectId == projectId) {
            // we already have the details for the given project

            return
        }

        this.projectId = projectId

        // update sheets and floorplans
        sheetsById = sheetDao.findSheetsInProject(projectId)
        val floorplansById: Map<UUID, Floorplan> = floorplanDao.findFloorplansInProject(projectId)

        // Cleared before rebuilding so that entries from a previously loaded project do not
        // survive.
        floorplansBySheetId.clear()
        sheetsById.values.forEach { sheet ->
            floorplansById[sheet.floorplanId]?.let { floorplan ->
                floorplansBySheetId[sheet.id] = floorplan
            }
        }
    }

    fun search(query: String, sheetId: UUID?, callbackWr: WeakReference<SearchCallback?>, userSubmitted: Boolean = true) {
        // Only a still-active subscription is cancelled; a finished one stays referenced until it
        // is overwritten below.
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
                subscription = null
            }
        }

        // subscribeOn moves the DAO work to io, a query slower than 2000 ms surfaces as onError
        // and so as Fail, and observeOn delivers the callback on the main thread.
        subscription = Single.create(PlanTextQuery(query, sheetId, userSubmitted))
                .subscribeOn(schedulers.io)
                .timeout(2000, TimeUnit.MILLISECONDS)
                .observeOn(schedulers.mainThread)
                .subscribe(ResultSubscriber(callbackWr))
    }

    private val schedulers: FwSchedulers
        get() = appComponent.schedulers

    private val floorplanDao: FloorplanDao
        get() = appComponent.database.floorplanDao

    private val planTextDao: PlanTextDao
        get() = appComponent.database.planTextDao

    private val sheetDao: SheetDao
        get() = appComponent.database.sheetDao

    /********************************************************************************************/
    /* Queries                                                                                   */
    /******************************************************************************************/

    private inner class PlanTextQuery(private val query: String, private val sheetId: UUID?, private val userSubmitted: Boolean) : Single.OnSubscribe<Result> {
        override fun call(t: SingleSubscriber<in Result>) {
            queryPlanTexts(t)
        }

        private fun queryPlanTexts(t: SingleSubscriber<in Result>) {
            // Read once into a local so the null check and the DAO call see the same value.
            val projectId = this@PlanTextSearcher.projectId
            if (projectId != null) {
                val foundPlanTexts = planTextDao
                        .queryForPlanTextContaining(query, projectId, sheetId)

                val results: List<FloorplanResult> = FloorplanResultMatcher.match(sheetsById, floorplansBySheetId, foundPlanTexts, query)

                // Skips delivery when the subscriber has already unsubscribed, for example because
                // a newer search replaced this one.
                if (RxSubscriptions.isSubscribed(t)) {
                    t.onSuccess(Result.Success(results, userSubmitted))
                }
            } else {
                // With no project loaded, the error reaches ResultSubscriber.onError and the
                // caller receives Fail with UNKNOWN.
                t.onError(IllegalStateException("projectId is unexpectedly null"))
            }
        }
    }

    /********************************************************************************************/
    /* Internal types                                                                             */
    /******************************************************************************************/

    sealed class Result {
        data class Success(val floorplanResults: List<FloorplanResult>, val userSubmitted: Boolean) : Result()
        data class Fail(val reason: Reason) : Result() {
            enum class Reason {
                UNKNOWN,
            }
        }
    }

    /********************************************************************************************/
    /* Subscribers                                                                                  */
    /******************************************************************************************/

    private class ResultSubscriber(private val callbackWr: WeakReference<SearchCallback?>) : SingleSubscriber<Result>() {
        override fun onSuccess(result: Result) {
            deliverResult(result)
        }

        private fun deliverResult(result: Result) {
            // The callback is held weakly, so if its owner has been collected the result is
            // silently dropped.
            callbackWr.get()?.onResult(result)
        }

        override fun onError(error: Throwable) {
            Lumber.e(error)
            // Every error, including a timeout or a missing project, is logged and reported as the
            // single UNKNOWN reason.
            callbackWr.get()?.onResult(Result.Fail(Result.Fail.Reason.UNKNOWN))
        }
    }
}
