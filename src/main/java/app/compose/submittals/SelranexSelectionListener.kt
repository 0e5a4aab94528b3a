package app.compose.submittals

import net.cydalio.models.Selranex

/**
 * Callback for when a selranex is chosen from the list.
 */
interface SelranexSelectionListener {
    fun onSelranexSelected(selranex: Selranex)
}
