/*
 * An image view that opens a ListPopupWindow when clicked. The popup is built by
 * PopupWindowFactory from the set adapter, placed through a separate FrameLayout anchor, and uses
 * the chosen gravity and theme. The shown popup is kept until it is dismissed, so dismissPopup can
 * close it.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.PopupWindow
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.ListPopupWindow
import app.ui.DensityUtils
import net.cydalio.logger.Lumber
import net.cydalio.themes.R
import net.cydalio.widgets.lib.PopupWindowFactory

class OverflowView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), View.OnClickListener, PopupWindow.OnDismissListener {
  private var adapter: ListAdapter? = null
  private var popupWindow: ListPopupWindow? = null
  private val anchor = FrameLayout(context)

  /**
   * The popup width is the smaller of 196 converted by DensityUtils.dpToPx and half the screen
   * width. On a 1080-pixel-wide screen the cap is 540.
   */
  private val maxPopupWidth = context.resources.displayMetrics.widthPixels / 2
  private val popupWidth = Math.min(DensityUtils.dpToPx(context, 196), maxPopupWidth)

  var popupGravity = Gravity.END
  @StyleRes
  var popupTheme = R.style.FwPopupTheme
  @AttrRes
  var popupDefaultStyleAttr = AppCompatR.attr.actionOverflowMenuStyle


  init {
    // Registers itself through super, because the public override throws.
    super.setOnClickListener(this)
  }

  private fun showPopup() {
    val adapter = this.adapter

    if(adapter != null) {
      // A popupTheme of 0 keeps the view's own context instead of wrapping it.
      val context = if(this.popupTheme == 0) this.context else ContextThemeWrapper(context, popupTheme)
      val popupWindow = PopupWindowFactory.createPopupWindow(context,
          popupDefaultStyleAttr,
          popupWidth,
          maxPopupWidth,
          adapter, this, this.anchor, this.popupGravity)


      // Dismissal clears the stored reference, so a later dismissPopup does nothing.
      popupWindow.setOnDismissListener(this)
      popupWindow.show()
      this.popupWindow = popupWindow
    } else {
      // Without an adapter, a click only logs.
      Lumber.logger.log("Adapter isn't set! Overflow popup window won't be created")
    }
  }

  fun dismissPopup() {
    this.popupWindow?.dismiss()
  }

  fun getAdapter(): ListAdapter? = this.adapter

  fun setAdapter(adapter: ListAdapter?) {
    this.adapter = adapter
  }

  var activityListener: ActivityListener?
    get() = null
    set(value) {}

  override fun onClick(view: View?) {
    this.showPopup()
  }

  override fun onDismiss() {
    this.popupWindow = null
  }

  /**
   * This method is shadowed and is not meant to be used.
   */
  override fun setOnClickListener(listener: View.OnClickListener?) {
    throw UnsupportedOperationException()
  }

  interface ActivityListener {
  }
}
