/*
 * Loads either the latest or the previous active sheet of a plan's floorplan. The query runs on
 * the database scheduler and the result is delivered on the main thread. The callback is held
 * weakly, and nothing is delivered if it was collected, if no sheet was found, or if the query
 * failed; a failure is only logged at debug level. The plan and load type come back with the
 * sheet, so one callback can tell several loads apart.
 */
package net.cydalio.app.ui.mvpViews.lib

import java.lang.ref.WeakReference
import net.cydalio.app.core.AppComponent
import net.cydalio.db.daos.SheetDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import rx.Single
import rx.SingleSubscriber
import app.rx.SubscriptionUtils

class SheetLoadHelper(private val appComponent: AppComponent) {

    private val sheetDao: SheetDao
        get() = appComponent.daos.sheetDao

    /**
     * The returned subscription is not kept, so the load always runs to completion. The weak
     * reference lets the caller be collected meanwhile.
     */
    fun loadSheet(plan: Plan, loadType: SheetLoadHelper.LoadType, callbackWr: WeakReference<SheetLoadHelper.Callback>) {
        Single.create(SheetLoadHelper.SheetOnSubscribe(sheetDao, plan, loadType))
                .subscribeOn(appComponent.config.dbScheduler())
                .observeOn(appComponent.config.mainThreadScheduler())
                .subscribe(SheetLoadHelper.SheetSubscriber(plan, loadType, callbackWr))
    }


    private class SheetSubscriber(private val plan: Plan, private val loadType: LoadType, private val callbackWr: WeakReference<Callback>) : SingleSubscriber<Sheet>() {
        override fun onSuccess(t: Sheet?) {
            if (t != null) {
                callbackWr.get()?.onSheetLoaded(t, plan, loadType)
            }
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
        }
    }

    private class SheetOnSubscribe(private val sheetDao: SheetDao, private val plan: Plan, private val loadType: LoadType) : Single.OnSubscribe<Sheet> {
        override fun call(t: SingleSubscriber<in Sheet>) {
            val sheet: Sheet? = when (loadType) {
                LoadType.LATEST -> sheetDao.findLatestActiveSheetFor(plan.floorplanInfo.id)
                // Asks for the active sheet before plan.latestSheet's version, so it depends on
                // latestSheet being set.
                LoadType.SECOND_LATEST -> sheetDao.findPreviousActiveSheetFor(plan.floorplanInfo.id, plan.latestSheet.version)
            }

            // Skips delivery if the subscriber left during the query. A null sheet is still passed
            // on and then dropped by SheetSubscriber.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(sheet)
            }
        }
    }

    enum class LoadType {
        LATEST,
        SECOND_LATEST
    }

    interface Callback {
        fun onSheetLoaded(sheet: Sheet, plan: Plan, loadType: LoadType)
    }

}
