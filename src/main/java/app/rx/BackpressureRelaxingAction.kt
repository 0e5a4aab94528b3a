package app.rx

import rx.functions.Action0

/**
 * Run after an item's work terminates: lets the next item through the [lifter].
 */
class BackpressureRelaxingAction(private val lifter: BackpressureLifter<*>) : Action0 {
    override fun call() {
        lifter.relax()
    }
}
