/*
 * Inlayable component that draws a multi-hyperlink icon over the base state drawable. Permissions
 * are fetched once from the callback at construction. They decide which menu options are enabled,
 * whether the component is selectable and whether delete changes are allowed. Menu choices arrive
 * as integer options through the popup listener and are routed either to the inlayable callback or
 * to the multi-hyperlink callback. Touches not blocked by focus or by isSelectable2 are passed
 * straight to the callback.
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

class MultiHyperlinkComponent(
    context: Context,
    multiHyperlinkId: UUID,
    private val callback: MultiHyperlinkCallback,
) : BaseInlayableComponent(
    context,
    multiHyperlinkId,
    InlayableType.MULTI_HYPERLINK,
    Color.RED,
    true,
) {
    private val permissions = callback.getPermissions(markupId)

    /**
     * Falls back to a plain black ColorDrawable when the resource lookup returns null, so drawing
     * never needs a null check.
     */
    private val icon: Drawable = ResourcesCompat.getDrawable(
        context.resources, R.drawable.ic_multi_hyperlink, context.theme
    ) ?: ColorDrawable(Color.BLACK)

    /**
     * Only options 0, 1 and 4 have an effect; any other value is ignored.
     */
    private val optionSelectedListener = OptionSelectedListener { option ->
        when (option) {
            1 -> getInlayableCallback()?.onInlayableSelected(markupId)
            0 -> callback.onViewDetails(markupId)
            4 -> callback.onDelete(markupId)
        }
    }

    override fun getPopupListener(): OptionSelectedListener = optionSelectedListener

    override fun getMenuOptions(): List<ContextMenuOption> = listOf(
            ContextMenuOption.DetailsOption(isEnabled = permissions.canViewDetails),
            ContextMenuOption.MoveOption(isEnabled = permissions.canMove),
            ContextMenuOption.DeleteOption(isEnabled = permissions.canDelete),
        )

    /**
     * Selection follows the move permission, so an item that can't be moved can't be selected.
     */
    override val isSelectable: Boolean
        get() = permissions.canMove

    override fun allowsDeleteChange() = permissions.canDelete

    override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
        // A focused component ignores touch selection and leaves the event unconsumed.
        if (isFocused) {
            return false
        }

        // When isSelectable2 is set, the touch is likewise left unconsumed.
        if (isSelectable2) {
            return false
        }

        when {
            isEditable -> {
                callback.onDelete(markupId)
                return true
            }

            else -> {
                callback.onEdit(markupId)
                return true
            }
        }
    }

    override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
        // The base class sizes its own drawables first; the icon then fills the whole component
        // area.
        super.updateDrawableBounds(componentWidth, componentHeight)
        icon.setBounds(0, 0, componentWidth, componentHeight)
    }

    override fun draw2(canvas: Canvas) {
        // The state drawable is drawn first so the icon is painted on top of it.
        stateDrawable.draw(canvas)
        icon.draw(canvas)
    }

    class MultiHyperlinkPermissions(
        val canViewDetails: Boolean,
        val canMove: Boolean,
        val canDelete: Boolean,
    )

    interface MultiHyperlinkCallback {
        fun getPermissions(multiHyperlinkId: UUID): MultiHyperlinkPermissions

        fun onViewDetails(id: UUID)

        fun onDelete(id: UUID)

        fun onEdit(id: UUID)
    }
}
