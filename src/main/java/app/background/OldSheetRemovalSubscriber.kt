/*
 * On each debounced signal, calls OldSheetRemover.enqueue after the base class's onNext.
 */
package app.background

import app.rx.LogOnErrorSubscriber
import app.work.OldSheetRemover

class OldSheetRemovalSubscriber(
        private val oldSheetRemover: OldSheetRemover) : LogOnErrorSubscriber<Unit>() {

    override fun onNext(t: Unit) {
        super.onNext(t)
        oldSheetRemover.enqueue()
    }
}
