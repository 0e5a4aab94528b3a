/*
 * Exposes a collapse/expand API over a TwoStateView, treating the view's set state as expanded and
 * unset as collapsed. The constructor takes over the view's state-change callback and turns each
 * change into an onExpanded or onCollapsed call on the current listener, so notifications come
 * only from the view and not directly from collapse or expand.
 */
package net.cydalio.widgets.lib

import android.graphics.drawable.Drawable
import net.cydalio.widgets.views.TwoStateView

class CollapseExpander(
  private val view: TwoStateView,
  var listener: OnCollapseExpandListener? = null) {

  init {
    view.onStateChangeListener = StateChangeListener()
  }

  fun collapse() {
    view.set = false
  }

  fun expand() {
    view.set = true
  }

  val isExpanded: Boolean
    get() = view.set

  val isCollapsed: Boolean
    get() = !isExpanded

  fun setStateDrawables(collapsedStateDrawable: Drawable, expandedStateDrawable: Drawable) {
    view.setStateDrawables(expandedStateDrawable, collapsedStateDrawable)
  }

  fun setCollapsed(collapsed: Boolean) {
    if (collapsed) {
      collapse()
    } else if (!collapsed) {
      expand()
    }
  }

  private inner class StateChangeListener: TwoStateView.OnStateChangeListener {
    override fun onStateChanged(twoStateView: TwoStateView, isSet: Boolean) {
      if (isSet) {
        listener?.onExpanded(this@CollapseExpander)
      } else {
        listener?.onCollapsed(this@CollapseExpander)
      }
    }
  }

  interface OnCollapseExpandListener {
    fun onExpanded(collapserExpander: CollapseExpander)
    fun onCollapsed(collapserExpander: CollapseExpander)
  }
}
