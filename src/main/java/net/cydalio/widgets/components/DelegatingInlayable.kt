/*
 * Wraps another MarkupInlayable and forwards every member to it, adding one behaviour. The first
 * time a non-null MarkupInlayable.Listener is set, it reports the delegate's markup id with the
 * geoData given at construction. The callbackNotified flag limits that attach notice to one call
 * per wrapper, so later listener changes are only forwarded.
 */
package net.cydalio.widgets.components

import android.graphics.Canvas
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.widgets.lib.InlayableType

/**
 * The internal constructor limits creation to code in the same module.
 */
class DelegatingInlayable internal constructor(
    private val delegate: MarkupInlayable,
    private val geoData: GeoData
) : MarkupInlayable {
    override fun draw2(canvas: Canvas) {
        delegate.draw2(canvas)
    }

    override val type: InlayableType?
        get() {
            return delegate.type
        }

    override val markupId: UUID
        get() {
            return delegate.markupId
        }

    override fun setHovered(hovered: Boolean) {
        delegate.setHovered(hovered)
    }

    override val isSelectable: Boolean
        get() {
            return delegate.isSelectable
        }

    override fun setSelected(selected: Boolean) {
        delegate.setSelected(selected)
    }

    override fun setCallback(callback: Inlayable.Callback?) {
        delegate.setCallback(callback)
    }

    override val isSelectable2: Boolean
        get() {
            return delegate.isSelectable2
        }

    override fun isHiddenByFilter(): Boolean {
        return delegate.isHiddenByFilter()
    }

    override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
        return delegate.onTouchSelect(touchX, touchY)
    }

    override fun onTouchDown(touchX: Float, touchY: Float): Boolean {
        return delegate.onTouchDown(touchX, touchY)
    }

    override fun setSize(width: Int, height: Int) {
        delegate.setSize(width, height)
    }

    override val zOrder: Int
        get() {
            return delegate.zOrder
        }

    override val isFocused: Boolean
        get() {
            return delegate.isFocused
        }

    override val isDisabled: Boolean
        get() {
            return delegate.isDisabled
        }

    override fun setHighlighted(highlighted: Boolean) {
        delegate.setHighlighted(highlighted)
    }

    override fun setSelectedState(selected: Boolean) {
        delegate.setSelectedState(selected)
    }

    override val strokeWidth: Float?
        get() {
            return delegate.strokeWidth
        }

    override val isEditable: Boolean
        get() {
            return delegate.isEditable
        }

    /**
     * The listener goes to the delegate before being notified. Passing null leaves
     * callbackNotified unchanged, so a listener set after null gets no second attach notice.
     */
    override fun setListener(listener: MarkupInlayable.Listener?) {
        delegate.setListener(listener)
        if (listener != null && !callbackNotified) {
            listener.onMarkupAttached(delegate.markupId, geoData)
            callbackNotified = true
        }
    }

    override fun setDeletable(deletable: Boolean) {
        delegate.setDeletable(deletable)
    }

    override fun setPopupListener(listener: Inlayable.PopupListener?) {
        delegate.setPopupListener(listener)
    }

    /**
     * This overload takes a redraw listener and is only forwarded; it never triggers the attach
     * notice.
     */
    override fun setListener(listener: ComponentSurface.RedrawListener?) {
        delegate.setListener(listener)
    }

    /**
     * Starts false; only the MarkupInlayable.Listener overload of setListener sets it to true.
     */
    private var callbackNotified = false
}
