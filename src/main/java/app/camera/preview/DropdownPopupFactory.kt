/*
 * Builds a themed, modal ListPopupWindow anchored to a view and sizes it from its own content.
 * createPopup wraps the context in a popup theme and sets placement. It then calls
 * measureMaxItemWidth, which builds and measures adapter rows inside measureParent to find the
 * widest one. That width is raised to at least 180dp before it is applied.
 */
package app.camera.preview

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ListAdapter
import androidx.appcompat.widget.ListPopupWindow
import app.ui.DensityUtils
import net.cydalio.themes.R

object DropdownPopupFactory {

  /**
   * Returns the content width for the popup.
   *
   * Given that the width of all item views are different, we will use the largest
   * item view width as the expected content width for the popup.
   */
  private fun measureMaxItemWidth(
    measureParent: ViewGroup,
    adapter: Adapter
  ): Int {
    var maxWidth = 0
    var itemView: View? = null
    var lastItemViewType = -1
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    // Only measure up to 12 items from the adapter
    val limit = kotlin.math.min(adapter.count, 12)
    for (i in 0 until limit) {
      val positionType = adapter.getItemViewType(i)
      // Rows reuse a view only while the view type stays the same. Dropping the reused view on a
      // type change keeps the adapter from being handed a convertView of the wrong type.
      if (positionType != lastItemViewType) {
        lastItemViewType = positionType
        itemView = null
      }
      itemView = adapter.getView(i, itemView, measureParent)
      itemView.measure(widthMeasureSpec, heightMeasureSpec)
      val itemWidth = itemView.measuredWidth
      if (itemWidth > maxWidth) {
        maxWidth = itemWidth
      }
    }
    return maxWidth
  }

  fun createPopup(
    context: Context,
    adapter: ListAdapter,
    anchorView: View,
    measureParent: ViewGroup
  ): ListPopupWindow {
    val contextThemeWrapper = ContextThemeWrapper(
      context,
      R.style.FwPopupTheme
    )

    val popup = ListPopupWindow(contextThemeWrapper)
    popup.setAdapter(adapter)
    popup.anchorView = anchorView
    popup.setDropDownGravity(Gravity.END)
    popup.isModal = true
    popup.verticalOffset = DensityUtils.dpToPx(context, 12)
    popup.inputMethodMode = ListPopupWindow.INPUT_METHOD_NOT_NEEDED
    val expectedContentWidth = measureMaxItemWidth(measureParent, adapter)
    // Example: if the widest of the first 12 rows measures 300px and 180dp is 540px, the popup is
    // 540px wide.
    popup.setContentWidth(expectedContentWidth.coerceAtLeast(DensityUtils.dpToPx(context, 180)))
    return popup
  }
}
