package net.cydalio.app.ui.lib

import android.content.Context
import android.view.View

/**
 * Interface for view factories.
 */
interface ViewFactory {
    /**
     * Builds a new view for the given context.
     */
    fun createView(context: Context): View
}
