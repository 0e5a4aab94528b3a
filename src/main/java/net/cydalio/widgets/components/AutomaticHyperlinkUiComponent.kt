/*
 * Draws a non-selectable inlay component made of a state background with an icon on top, where the
 * icon is chosen once by type. updateDrawableBounds stretches the icon over the whole component,
 * and draw2 paints the background first and the icon second. The context menu holds only a delete
 * option, enabled while the callback reports the hyperlink active, and selecting it ends in
 * onRemove. A plain tap either removes or opens the link, depending on isEditable.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import java.util.UUID
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.ContextMenuOption
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.OptionSelectedListener

class AutomaticHyperlinkUiComponent(
  context: Context,
  automaticHyperlinkId: UUID,
  type: Type,
  private val callback: AutomaticHyperlinkCallback
) : BaseInlayableComponent(
  context,
  automaticHyperlinkId,
  InlayableType.AUTOMATIC_HYPERLINK,
  Color.RED,
  true
) {

  enum class Type {
    CIRCLE, RECTANGLE
  }
  
  interface AutomaticHyperlinkCallback {
    fun onOpen(id: UUID)
    fun onRemove(id: UUID)
    fun isHyperlinkActive(automaticHyperlinkId: UUID): Boolean
  }


  /**
   * ResourcesCompat.getDrawable can return null, in which case a solid black drawable fills the
   * component instead.
   */
  private val iconDrawable: Drawable =
      ResourcesCompat.getDrawable(
          context.resources,
          when (type) {
            Type.CIRCLE -> R.drawable.automatic_hyperlink_circle
            Type.RECTANGLE -> R.drawable.automatic_hyperlink_rectangle
          },
          context.theme
      ) ?: ColorDrawable(Color.BLACK)

  /**
   * Only code 4 does anything here; every other option code is ignored.
   */
  private fun handleEvent(type: Int) {
    when (type) {
      4 -> callback.onRemove(markupId)
    }
  }

  override fun getPopupListener(): OptionSelectedListener = OptionSelectedListener(::handleEvent)

  override fun getMenuOptions(): List<ContextMenuOption> {
    return listOf(
        ContextMenuOption.DeleteOption(
            isEnabled = isDeletable()
        )
    )
  }

  /**
   * Returns false in every case, regardless of what isDeletable reports.
   */
  override fun allowsDeleteChange(): Boolean {
    return false
  }

  override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
    super.updateDrawableBounds(componentWidth, componentHeight)
    iconDrawable.setBounds(0, 0, componentWidth, componentHeight)
  }

  override fun draw2(canvas: Canvas) {
    // first draw background
    stateDrawable.draw(canvas)
    // now draw icon
    iconDrawable.draw(canvas)
  }

  /**
   * Always false, independent of permissions or state.
   */
  override val isSelectable: Boolean get() = false

  /**
   * Asks the callback on every call, so the menu reflects the link state at the moment
   * getMenuOptions runs.
   */
  fun isDeletable(): Boolean {
    return callback.isHyperlinkActive(markupId)
  }
  
  /**
   * Returns true only when the tap reaches the callback. Editable components call onRemove, and
   * others call onOpen.
   */
  override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
    if (isFocused) {
      // a component has focus, ignore taps on other components
      return false
    }

    if (isSelectable2) {
      // we already used this tap for selection purposes
      return false
    }

    if (isEditable) {
      callback.onRemove(markupId)
    } else {
      callback.onOpen(markupId)
    }
    return true
  }
}
