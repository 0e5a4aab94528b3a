/*
 * Binds a DialogRegistry to the saved-state lifecycle, so dialogs attached through showDialog are
 * saved, restored and resumed along with the owning view.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.os.Bundle
import app.dialog3.DialogHandle
import app.dialog3.DialogRegistry
import app.mvp.savedstate.SavedStateView

class ViewStateDelegate : SavedStateView.StateCallbacks {
    private val delegate = DialogRegistry()

    init {
        // Initialised once at construction, before any state callback can reach the registry.
        delegate.initialize()
    }

    override fun onRestoreState(savedState: Bundle) {
        super.onRestoreState(savedState)
        delegate.restoreState(savedState)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onSaveState(bundle: Bundle) {
        super.onSaveState(bundle)
        delegate.saveState(bundle)
    }

    fun dismissAll() {
        delegate.cancelDialog()
    }

    fun showDialog(dialog: DialogHandle) {
        delegate.attachDialog(dialog)
    }
}
