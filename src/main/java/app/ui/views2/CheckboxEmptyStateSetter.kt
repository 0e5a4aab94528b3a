package app.ui.views2

import net.cydalio.widgets.views.CheckboxView

object CheckboxEmptyStateSetter {
    /**
     * Passed as AndroidView's onReset, so it runs before a reused view receives state.
     */
    fun setEmptyState(view: CheckboxView) {
        // Resets a reused checkbox view to the empty state.
        view.state = CheckboxView.State.EMPTY
    }
}
