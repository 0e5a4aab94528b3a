/*
 * Turns d-pad direction changes into repeated pans of one sheet view. Each newly held direction
 * starts an Rx interval whose ticks shift the sheet's scroll on the main thread. Any change of
 * direction, including release, cancels the running interval first.
 */
package net.cydalio.app.ui.lib.sheetCompare

import java.util.concurrent.TimeUnit
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.widgets.views.DPadView
import net.cydalio.widgets.views.sheetView.SheetView
import rx.Observable
import rx.Subscription

// pans the sheet view with the d-pad, one step every 200 ms while a direction is held
class SheetPanController private constructor(
    dPadView: DPadView,
    private val sheetView: SheetView,
    private val schedulers: RxSchedulers) : DPadView.DirectionListener {

    companion object {
        fun create(dPadView: DPadView, sheetViewToTranslate: SheetView, fwSchedulers: RxSchedulers) = SheetPanController(dPadView, sheetViewToTranslate, fwSchedulers)
    }

    /**
     * The running pan interval, or null when no direction is held.
     */
    private var subscription: Subscription? = null
    /**
     * Last direction received, used to ignore repeats of the same event.
     */
    private var pendingEvent = DPadView.Event.NONE

    init {
        dPadView.setEventListener(this)
    }

    override fun onDirection(event: DPadView.Event) {
        // A repeated event leaves the running interval alone, so the pan rhythm is not restarted.
        if (event != pendingEvent) {
            pendingEvent = event
            cancelPanSubscription()
            if (event != DPadView.Event.NONE) {
                // The initial delay of 0 makes the first pan happen at once. Ticks are timed on
                // the computation scheduler, but each pan runs on the main thread.
                subscription = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                    .subscribeOn(schedulers.computationScheduler())
                    .observeOn(schedulers.mainThreadScheduler())
                    .subscribe { _ -> panSheet(event) }
            }
        }
    }

    private fun panSheet(event: DPadView.Event) {
        var zpd = sheetView.zoomPanData
        // The step shrinks as zoom grows. For example, maxScale 4 at scale 2 gives a step of 2,
        // and at scale 3 gives 1, since 1.33 is truncated.
        val step = (sheetView.maxScale / zpd.scale).toInt()
        when (event) {
            // UP adds to scrollY and LEFT adds to scrollX, while DOWN and RIGHT subtract.
            DPadView.Event.UP -> zpd = zpd.copy(scrollY = zpd.scrollY + step)
            DPadView.Event.DOWN -> zpd = zpd.copy(scrollY = zpd.scrollY - step)
            DPadView.Event.LEFT -> zpd = zpd.copy(scrollX = zpd.scrollX + step)
            DPadView.Event.RIGHT -> zpd = zpd.copy(scrollX = zpd.scrollX - step)
            DPadView.Event.NONE -> {
            }
        }
        // A NONE event still re-applies the unchanged zoom and pan.
        sheetView.applyZoomPanData(zpd)
    }

    private fun cancelPanSubscription() {
        subscription?.unsubscribe()
        subscription = null
    }
}
