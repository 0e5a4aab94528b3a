/*
 * Gives inlayable components a selection-state background and a touch-triggered popup menu. Flags
 * live in a SelectionState; each change reaches StateCallback, which swaps the StateListDrawable's
 * state and asks the RedrawListener from setListener to redraw. setSize stores the size, then
 * calls onLayoutSized and updateDrawableBounds in that order. onTouchDown opens the menu only when
 * a PopupListener is set, isInteractionActive and isDisabled are false and getMenuOptions is not
 * empty.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import java.util.UUID
import net.cydalio.customViews.R
import net.cydalio.widgets.components.ComponentSurface.RedrawListener
import net.cydalio.widgets.lib.ContextMenuOption
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.OptionSelectedListener
import net.cydalio.widgets.lib.PopupMenu
import net.cydalio.widgets.lib.SelectionState
import app.widgets.ShapeDrawables

abstract class BaseInlayableComponent(
  private val context: Context,
  private val inlayableId: UUID,
  private val inlayableType: InlayableType,
  bgColor: Int,
  strokeBorderWhileHighlighted: Boolean
) : Inlayable {
  /**
   * One drawable serves every state; StateCallback switches its state set and updateDrawableBounds
   * positions it.
   */
  protected val stateDrawable: StateListDrawable
  protected val fillColor: Int
  /**
   * Written only by setSelected and read through isEnabled; MarkupComponent.draw2 rotates only
   * while it is true.
   */
  private var enabled = true

  private val stateHolder: SelectionState

  protected var width = 0
    private set
  protected var height = 0
    private set

  private var selectionCallback: RedrawListener? = null
  private var inlayableCallback: Inlayable.Callback? = null
  private var popupMenuBuilder: Inlayable.PopupListener? = null

  /**
   * With the default getters this is true whenever the holder is editable, deletable or
   * highlighted, which keeps onTouchDown from opening a menu.
   */
  protected val isInteractionActive: Boolean
    get() = isFocused || isEditable || isSelectable2

  /**
   * Returning false makes setHovered ignore every call, so hovering never highlights the
   * background.
   */
  protected open fun isStateEnabled(): Boolean = true

  init {
    // fillColor must be assigned before buildStateDrawable, which receives it as the fill of the
    // stroked shape.
    fillColor = ShapeDrawables.applyDisabledAlpha(bgColor)

    stateHolder = SelectionState(StateCallback())
    stateDrawable = buildStateDrawable(context, bgColor, fillColor, strokeBorderWhileHighlighted)
  }

  private inner class StateCallback : SelectionState.Callback {
    override fun onChanged() {
      // Only one state set is applied, in priority editable, deletable, highlighted; e.g. a
      // component both editable and highlighted shows editableState.
      stateDrawable.state =
        if (stateHolder.isEditable) editableState
        else if (stateHolder.isDeletable) deletableState
        else if (stateHolder.isHighlighted) highlightedState
        else noState

      selectionCallback?.onRedraw()
    }
  }

  companion object {
    private val noState = intArrayOf()
    private val editableState = intArrayOf(R.attr.state_fw_editable)
    private val deletableState = intArrayOf(R.attr.state_fw_deletable)
    private val highlightedState = intArrayOf(R.attr.state_fw_highlighted)

    private fun buildStateDrawable(
      context: Context,
      bgColor: Int,
      bgFillColor: Int,
      strokeBorderWhileHighlighted: Boolean
    ): StateListDrawable {
      val strokeColor = ShapeDrawables.applyOverlayAlpha(bgColor)
      val cornerRadius = ShapeDrawables.getLargeSpacing(context)
      val strokeSize = ShapeDrawables.getSmallSpacing(context)

      val highlightBorder =
        if (strokeBorderWhileHighlighted) ShapeDrawables.getTinySpacing(context) else 0

      val defaultDrawable: GradientDrawable = ShapeDrawables.createStrokedShape(
        bgFillColor,
        strokeColor,
        highlightBorder,
        cornerRadius,
        strokeSize
      )

      return ShapeDrawables.createStateList(
        editableState,
        deletableState,
        highlightedState,
        defaultDrawable
      )
    }
  }

  open fun isEnabled(): Boolean = enabled

  /**
   * Builds the menu through the PopupListener, which may decline by returning null, then adds
   * menuOptions in list order with titles resolved from their string resources.
   */
  private fun showPopupMenu(atX: Int, atY: Int, menuOptions: List<ContextMenuOption>, popupMenuBuilder: Inlayable.PopupListener) {
    val selectionCallback = object : PopupMenu.SelectionCallback<Int?> {
      override fun onItemSelected(id: Int?) {
        // The listener is looked up when an item is chosen, not when the menu opens; a null id
        // throws NullPointerException here.
        getPopupListener()?.onOptionSelected(id!!)
      }
    }
    val menu = popupMenuBuilder.showPopup(inlayableId, atX, atY, selectionCallback)

    if (menu != null) {
      menuOptions.forEach {
        menu.addEntry(it.id, context.getString(it.titleResId), it.isEnabled)
      }

      showMenu(menu)
    }
  }

  protected fun showMenu(popupMenu: PopupMenu<*>) {
    // Highlighting lasts for the menu's lifetime; with the default getters isSelectable2 is then
    // true, so further touch-downs do not stack a second menu.
    setHovered(true)
    popupMenu.addListener(object : PopupMenu.DismissListener {
      override fun onDismissed() {
        setHovered(false)
        popupMenu.removeListener(this)
      }
    })

    popupMenu.show()
  }

  /**
   * Listener notified with the id of the option chosen in the popup menu.
   */
  abstract fun getPopupListener(): OptionSelectedListener?

  /**
   * Options shown in the popup menu when the component is touched.
   */
  abstract fun getMenuOptions(): List<ContextMenuOption>

  /**
   * Invoked after the view has been sized to provide a means of updating internal state based on the new size. If
   * the desired result is to establish the graphics bounds then override updateDrawableBounds.
   */
  protected open fun onLayoutSized(width: Int, height: Int) {
  }

  /**
   * allowsEditChange gates setSelectedState and allowsDeleteChange gates setHighlighted; returning
   * false makes the matching call do nothing.
   */
  protected open fun allowsEditChange() = true
  protected open fun allowsDeleteChange() = true

  /**
   * Method invoked after the view's size change has been dispatched. This method is to later determine the draw-space
   * that the view will be drawn in.
   */
  protected open fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
    stateDrawable.setBounds(0, 0, componentWidth, componentHeight)
  }

  fun getSelectionCallback(): RedrawListener? = selectionCallback
  fun getInlayableCallback(): Inlayable.Callback? = inlayableCallback

  override val type: InlayableType get() = inlayableType
  // Pins and links are filtered through their chunk's visibility; only markups filter themselves.
  override fun isHiddenByFilter(): Boolean = false
  final override val markupId: UUID get() = inlayableId
  override fun setHovered(value: Boolean) {
    if (isStateEnabled()) {
      stateHolder.setHighlighted(value)
    }
  }

  override fun setSelected(value: Boolean) {
    // Stores into the flag reported by isEnabled rather than into the state holder, so no redraw
    // follows.
    enabled = value
  }

  final override fun setCallback(callback: Inlayable.Callback?) {
    inlayableCallback = callback
  }

  override val isSelectable2: Boolean get() {
    return stateHolder.isHighlighted
  }

  final override fun setListener(value: RedrawListener?) {
    selectionCallback = value
    // A new non-null listener is redrawn at once so it reflects the current state.
    value?.onRedraw()
  }

  override fun onTouchDown(touchX: Float, touchY: Float): Boolean {
    // The popup menu is only offered while no other interaction is active
    if (!isInteractionActive && !isDisabled) {
      val popupMenuBuilder = popupMenuBuilder
      if (popupMenuBuilder != null) {
        val menuOptions = getMenuOptions()
        if (menuOptions.isNotEmpty()) {
          showPopupMenu(touchX.toInt(), touchY.toInt(), menuOptions, popupMenuBuilder)
          // The touch counts as consumed even if showPopup returns null and nothing appears.
          return true
        }
      }
    }
    return false
  }

  final override fun setSize(width: Int, height: Int) {
    this@BaseInlayableComponent.width = width
    this@BaseInlayableComponent.height = height
    // onLayoutSized runs before updateDrawableBounds so subclasses can update any scale the bounds
    // depend on; the redraw comes last.
    onLayoutSized(width, height)
    updateDrawableBounds(width, height)
    selectionCallback?.onRedraw()
  }

  final override fun setPopupListener(listener: Inlayable.PopupListener?) {
    popupMenuBuilder = listener
  }

  override fun setDeletable(value: Boolean) {
    // Sets the holder's selected flag, which isDisabled reads back; while it is true onTouchDown
    // offers no menu.
    stateHolder.setSelected(value)
  }

  /**
   * The holder flags map across: isFocused reads isEditable, isEditable reads isDeletable,
   * setHighlighted writes editable and setSelectedState writes deletable.
   */
  final override val isFocused: Boolean get() {
    return stateHolder.isEditable
  }

  override val isDisabled: Boolean get() {
    return stateHolder.isSelected
  }

  final override fun setHighlighted(value: Boolean) {
    if (allowsDeleteChange()) {
      stateHolder.setEditable(value)
    }
  }

  final override fun setSelectedState(value: Boolean) {
    if (allowsEditChange()) {
      stateHolder.setDeletable(value)
    }
  }

  final override val isEditable: Boolean get() {
    return stateHolder.isDeletable
  }
}
