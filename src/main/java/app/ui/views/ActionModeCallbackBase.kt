package app.ui.views

import android.view.ActionMode
import android.view.Menu

/**
 * ActionMode.Callback whose subclasses give only the menu (onCreateActionMode) and its clicks
 * (onActionItemClicked); preparing changes nothing and destroying needs no work.
 */
abstract class ActionModeCallbackBase : ActionMode.Callback {
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
