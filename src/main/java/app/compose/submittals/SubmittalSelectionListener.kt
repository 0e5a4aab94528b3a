package app.compose.submittals

import net.cydalio.models.Submittal

/**
 * Callback for when a submittal is chosen from the list.
 */
interface SubmittalSelectionListener {
    fun onSubmittalSelected(submittal: Submittal)
}
