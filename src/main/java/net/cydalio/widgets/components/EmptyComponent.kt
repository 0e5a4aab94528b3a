/*
 * Provides a MarkupInlayable that draws nothing, accepts no touch, and ignores every listener,
 * callback and state setter. It reports type OTHER, zOrder 0 and stroke width 0, and every Boolean
 * flag it exposes is false.
 */
package net.cydalio.widgets.components

import android.graphics.Canvas
import java.util.UUID
import net.cydalio.widgets.lib.InlayableType

class EmptyComponent(
    override val markupId: UUID = UUID.randomUUID(),
) : MarkupInlayable {
    override fun draw2(canvas: Canvas) {
    }

    override val type: InlayableType
        get() = InlayableType.OTHER

    override val zOrder: Int = 0

    override val strokeWidth: Float = 0f

    override val isSelectable: Boolean
        get() = false

    override fun setHovered(hovered: Boolean) {
    }

    private var isSelected: Boolean = false

    /**
     * The selection is stored, but no member shown here reads it back.
     */
    override fun setSelected(selected: Boolean) {
        this.isSelected = selected
    }

    override fun setCallback(callback: Inlayable.Callback?) {
    }

    override val isSelectable2: Boolean
        get() = false

    override val isFocused: Boolean
        get() = false

    /**
     * Both touch handlers return false for any coordinates.
     */
    override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
        return false
    }

    override fun onTouchDown(touchX: Float, touchY: Float): Boolean {
        return false
    }

    override fun setSize(width: Int, height: Int) {
    }

    override val isDisabled: Boolean
        get() = false

    override fun setHighlighted(highlighted: Boolean) {
    }

    override fun setSelectedState(selected: Boolean) {
    }

    override fun isHiddenByFilter(): Boolean = false

    override val isEditable: Boolean
        get() = false

    override fun setListener(value: MarkupInlayable.Listener?) {
    }

    override fun setDeletable(deletable: Boolean) {
    }

    override fun setPopupListener(listener: Inlayable.PopupListener?) {
    }

    override fun setListener(value: ComponentSurface.RedrawListener?) {
    }
}
