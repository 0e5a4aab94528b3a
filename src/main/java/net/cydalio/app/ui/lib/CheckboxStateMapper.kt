/*
 * Maps each model checkbox state to the view checkbox state of the same name, so model values can
 * be shown directly by the checkbox view.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.CheckboxState
import net.cydalio.widgets.views.CheckboxView

object CheckboxStateMapper {

    fun CheckboxState.toCheckboxViewState() =
        when(this) {
            CheckboxState.YES -> CheckboxView.State.YES
            CheckboxState.NO -> CheckboxView.State.NO
            CheckboxState.NOT_APPLICABLE -> CheckboxView.State.NOT_APPLICABLE
            CheckboxState.EMPTY -> CheckboxView.State.EMPTY
        }

}
