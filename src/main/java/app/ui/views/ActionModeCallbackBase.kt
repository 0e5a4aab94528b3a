package app.ui.views

import android.view.ActionMode
import android.view.Menu

/**
 * Action mode callback whose subclasses create the menu and handle its items; preparing again
 * changes nothing and ending the mode needs no clean-up.
 */
abstract class ActionModeCallbackBase : ActionMode.Callback {
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
