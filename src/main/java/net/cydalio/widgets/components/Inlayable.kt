/*
 * Declares the contract for interactive items layered on a ComponentSurface. It covers identity
 * and type; hover, selection, highlight and focus state; touch handling and filtering; and hooks
 * for a selection callback and a popup listener.
 */
package net.cydalio.widgets.components

import java.util.UUID
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.PopupMenu

interface Inlayable : ComponentSurface {
    val type: InlayableType?

    val markupId: UUID

    fun setHovered(hover: Boolean)

    val isSelectable: Boolean

    fun setSelected(value: Boolean)

    fun setCallback(callback: Callback?)

    val isSelectable2: Boolean

    fun isHiddenByFilter(): Boolean

    /**
     * Receives the id of the inlayable that became selected.
     */
    interface Callback {
        fun onInlayableSelected(inlayableId: UUID)
    }

    fun onTouchSelect(touchX: Float, touchY: Float): Boolean
    fun onTouchDown(touchX: Float, touchY: Float): Boolean

    val isFocused: Boolean

    val isDisabled: Boolean

    fun setHighlighted(highlighted: Boolean)

    fun setSelectedState(selected: Boolean)

    val isEditable: Boolean

    fun setDeletable(deletable: Boolean)

    fun setPopupListener(listener: PopupListener?)

    /**
     * Implementations build and return the popup menu for the given inlayable at atX, atY; the
     * selection callback may be null.
     */
    interface PopupListener {
        fun showPopup(
            forInlayableId: UUID,
            atX: Int,
            atY: Int,
            callback: PopupMenu.SelectionCallback<in Int?>?
        ): PopupMenu<Int>
    }
}
