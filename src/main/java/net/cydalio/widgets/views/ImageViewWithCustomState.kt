/*
 * Adds a custom fw-disabled drawable state to an image view and can restore a default image when
 * the view is deselected.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import net.cydalio.customViews.R

/**
 * Extension of [AppCompatImageView] to handle [state_fw_disabled] state
 */
open class ImageViewWithCustomState : AppCompatImageView {

  private var fwDisabled = false

  private val fwDisabledStates = intArrayOf(R.attr.state_fw_disabled)

  private var defaultDrawable: Drawable? = null

  var isFwDisabled: Boolean
    get() = fwDisabled
    set(disabled) {
      if (disabled == fwDisabled) {
        return
      }

      // Updating the flag before refreshDrawableState lets onCreateDrawableState see the new
      // value.
      fwDisabled = disabled
      refreshDrawableState()
      invalidate()
    }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Reserves one extra slot so that mergeDrawableStates has room for the custom state.
    val baseState = super.onCreateDrawableState(extraSpace + 1)
    if (fwDisabled)
      mergeDrawableStates(baseState, fwDisabledStates)

    return baseState
  }

  fun setDefaultDrawable(drawable: Drawable) {
    this.defaultDrawable = drawable
    setImageDrawable(drawable)
  }

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)

    // Deselecting resets the image to the stored default. Selecting leaves the current image
    // unchanged.
    if (!selected && defaultDrawable != null) {
      setImageDrawable(defaultDrawable)
    }
  }

}
