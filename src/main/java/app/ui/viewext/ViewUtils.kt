/*
 * View helpers for finding children by id, inflating layouts and setting visibility. Every lookup
 * ends in findViewById on the parent, and every visibility setter goes through visibilityFor and
 * ends in setVisibilityIfChanged. The alias members after the receiver forms only forward to
 * these, so changing a core method changes every alias.
 */
package app.ui.viewext

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

object ViewUtils {
  val instance: ViewUtils get() = this
  /** Maps [visible] to [View.VISIBLE], [View.GONE] or [View.INVISIBLE]. */
  fun visibilityFor(visible: Boolean, useGoneInsteadOfInvisible: Boolean = false): Int {
    // visible wins over the flag: (true, true) gives VISIBLE, (false, true) gives GONE, and
    // (false, false) gives INVISIBLE.
    return when {
      visible -> View.VISIBLE
      useGoneInsteadOfInvisible -> View.GONE
      else -> View.INVISIBLE
    }
  }

  fun requireView(parent: View, @IdRes viewResId: Int): View {
    return parent.findViewById<View>(viewResId)
  }

  fun <V : View> findViewTyped(parent: View, @IdRes viewResId: Int): V {
    // The cast is unchecked, so a wrong V only fails where the caller uses the result as that
    // type.
    return findViewById2(parent, viewResId) as V
  }

  // The same two lookups in the receiver form some callers use.
  @JvmName("findViewTypedIn")
  fun <V : View> View.findViewTyped(@IdRes viewResId: Int): V = findViewTyped(this, viewResId)

  @JvmName("requireViewIn")
  fun View.requireView(@IdRes viewResId: Int): View = requireView(this, viewResId)

  // The names other callers use for the lookups and visibility setters above.
  val get: ViewUtils get() = this
  /**
   * findView, findViewT, findById and findTypedView are all the same unchecked lookup as
   * findViewTyped.
   */
  fun <V : View> findView(parent: View, @IdRes viewResId: Int): V = findViewTyped(parent, viewResId)
  fun <V : View> findViewT(parent: View, @IdRes viewResId: Int): V = findViewTyped(parent, viewResId)
  fun <V : View> findById(parent: View, @IdRes viewResId: Int): V = findViewTyped(parent, viewResId)
  fun <V : View> findTypedView(parent: View, @IdRes viewResId: Int): V = findViewTyped(parent, viewResId)
  fun find(parent: View, @IdRes viewResId: Int): View = requireView(parent, viewResId)
  fun inflate(@LayoutRes id: Int, root: ViewGroup, attachToRoot: Boolean): View = inflateLayout(id, root, attachToRoot)
  fun toVisibility(visible: Boolean, useGoneInsteadOfInvisible: Boolean): Int = visibilityFor(visible, useGoneInsteadOfInvisible)
  /**
   * setVisibility passes no flag, so a hidden view becomes INVISIBLE rather than GONE.
   */
  fun setVisibility(view: View, visible: Boolean) = setVisibilityFlag(view, visible)
  fun changeVisibility(view: View, visible: Boolean, useGoneInsteadOfInvisible: Boolean) = setVisibilityFlag(view, visible, useGoneInsteadOfInvisible)
  fun applyVisibility(view: View, toVisibility: Int) = setVisibilityIfChanged(view, toVisibility)

  fun findViewById2(parent: View, @IdRes viewResId: Int): View? {
    return parent.findViewById<View>(viewResId)
  }

  fun inflateLayout(@LayoutRes id: Int, root: ViewGroup, attachToRoot: Boolean): View {
    // The inflater comes from root's context, so the root's theme applies. With attachToRoot true,
    // LayoutInflater returns root itself, not the inflated view.
    return LayoutInflater.from(root.context).inflate(id, root, attachToRoot)
  }

  inline fun <V : View> inflateAs(@LayoutRes id: Int, root: ViewGroup, attachToRoot: Boolean): V {
    // With attachToRoot true, this casts the root to V, following inflateLayout.
    return inflateLayout(id, root, attachToRoot) as V
  }

  fun setTextFromResource(parent: View, @IdRes viewResId: Int, stringResId: Int) {
    findViewTyped<TextView>(parent, viewResId).text = parent.context.getString(stringResId)
  }

  fun setVisibilityIfChanged(view: View, toVisibility: Int) {
    // Skips the setter when the view already has the requested visibility.
    if (view.visibility != toVisibility) {
      view.visibility = toVisibility
    }
  }

  /** Toggles the view's visibility between [View.VISIBLE] and [View.GONE]/[View.INVISIBLE], depending
   * on the value of [visible]. If [useGoneInsteadOfInvisible] is true, [View.GONE] will be used
   * instead of [View.INVISIBLE].
   */
  fun setVisibilityFlag(view: View, visible: Boolean, useGoneInsteadOfInvisible: Boolean = false) {
    setVisibilityIfChanged(view, visibilityFor(visible, useGoneInsteadOfInvisible))
  }

  fun getActionBarSize(context: Context): Int {
    val styledAttributes = TypedValue()
    // Unlike ThemeAttrs.actionBarHeight, which falls back to 120 converted through DensityUtils,
    // this returns 0 when the theme has no actionBarSize.
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, styledAttributes, true)) {
      TypedValue.complexToDimensionPixelSize(styledAttributes.data, context.resources.displayMetrics)
    } else {
      0
    }
  }
}
