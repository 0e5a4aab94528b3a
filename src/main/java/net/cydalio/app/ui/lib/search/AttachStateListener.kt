/*
 * Waits for the given view to be detached, then stops listening to it and has the suggestions
 * unregister their event bus listeners.
 */
package net.cydalio.app.ui.lib.search

import android.view.View

internal class AttachStateListener(private val view: View,
                                   private val suggestions: AbstractSearchSuggestions) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // no-op
    }
    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        AbstractSearchSuggestions.onAttached(suggestions)
    }
}
