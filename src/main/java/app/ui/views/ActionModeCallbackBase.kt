package app.ui.views

import android.view.ActionMode
import android.view.Menu

/**
 * Action mode callback for a single selected item: subclasses build the menu and handle its
 * clicks; preparing changes nothing and destroying needs no work of its own.
 */
abstract class ActionModeCallbackBase : ActionMode.Callback {

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
