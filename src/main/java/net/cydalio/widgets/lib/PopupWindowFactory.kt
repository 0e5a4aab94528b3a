/*
 * Builds a modal ListPopupWindow for an adapter, anchored to a view, whose content width is
 * measured from the adapter's item views and kept between a minimum and a maximum.
 * createPopupWindow applies the options and then calls measureContentWidth, which measures item
 * views against measureParent.
 */
package net.cydalio.widgets.lib

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ListAdapter
import android.widget.PopupWindow
import androidx.appcompat.R
import androidx.appcompat.widget.ListPopupWindow

object PopupWindowFactory {
  val instance: PopupWindowFactory get() = this
  fun createPopupWindow(
    context: Context,
    defStyleAttr: Int = R.attr.listPopupWindowStyle,
    popupMinWidth: Int,
    popupMaxWidth: Int,
    adapter: ListAdapter,
    anchorView: View,
    measureParent: ViewGroup,
    popupGravity: Int,
    popupHorizontalOffset: Int = 0,
    popupVerticalOffset: Int = 0): ListPopupWindow {

    val popupWindow = ListPopupWindow(context, null, defStyleAttr)
    popupWindow.setAdapter(adapter)
    popupWindow.anchorView = anchorView
    popupWindow.setDropDownGravity(popupGravity)
    popupWindow.horizontalOffset = popupHorizontalOffset
    popupWindow.verticalOffset = popupVerticalOffset

    // The popup is modal and declares that it does not interact with the input method.
    popupWindow.isModal = true
    popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED

    // The width of the list is measured explicitly and given to ListPopupWindow as its content width.

    val calculatedMenuWidth = measureContentWidth(
      minWidth = popupMinWidth,
      maxWidth = popupMaxWidth,
      measureParent = measureParent,
      adapter = adapter)
    popupWindow.setContentWidth(calculatedMenuWidth)

    return popupWindow
  }

  fun measureContentWidth(
    minWidth: Int,
    maxWidth: Int,
    measureParent: ViewGroup,
    adapter: Adapter): Int {

    // Starting at minWidth makes it a floor: with min 100, max 300 and item widths 120, 250 and
    // 180 the result is 250, while an item of 320 returns 300 at once.
    var width = minWidth
    // UNSPECIFIED specs let each item report its natural size with no constraint from
    // measureParent.
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val itemCount = Math.min(adapter.count, 12)

    // Measures at most the first 12 items and stops once one reaches maxWidth;
    // a view is only reused for items of the same view type.
    var viewType = 0
    var convertView: View? = null
    for (position in 0 until itemCount) {
      val itemViewType = adapter.getItemViewType(position)
      if (itemViewType != viewType) {
        convertView = null
        viewType = itemViewType
      }

      val itemView = adapter.getView(position, convertView, measureParent)
      convertView = itemView
      itemView.measure(widthMeasureSpec, heightMeasureSpec)

      val itemWidth = itemView.measuredWidth
      if (itemWidth >= maxWidth) {
        width = maxWidth
        break
      }
      if (itemWidth > width) {
        width = itemWidth
      }
    }

    // An empty adapter returns minWidth, or maxWidth if minWidth is larger, since this final min
    // still applies.
    return Math.min(width, maxWidth)
  }
}
